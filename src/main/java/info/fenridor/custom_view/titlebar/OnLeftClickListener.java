package info.fenridor.custom_view.titlebar;

public interface OnLeftClickListener {
    void onLeftClick(TitleBar titleBar);
}
