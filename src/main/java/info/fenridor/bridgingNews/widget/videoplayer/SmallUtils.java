package info.fenridor.bridgingNews.widget.videoplayer;

/** Whether the detail video is showing as the small floating window. */
public class SmallUtils {
    private static boolean isSmall;

    public static void setState(boolean small) {
        isSmall = small;
    }

    public static boolean getState() {
        return isSmall;
    }
}
