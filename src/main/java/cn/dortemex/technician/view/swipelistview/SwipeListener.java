package cn.dortemex.technician.view.swipelistview;

/**
 * Told when a SwipeLayout has opened or closed.
 */
public interface SwipeListener {
    void onOpen(SwipeLayout layout);

    void onClose(SwipeLayout layout);
}
