package info.fenridor.custom_view.titlebar;

public interface OnRightClickListener {
    void onRightClick(TitleBar titleBar);
}
