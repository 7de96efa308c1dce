/*
 * Drives a two-section channel grid. Adapter position 0 is the my-channels header, positions 1 to
 * n show the caller's my list, n+1 is the other-channels header, and the rest show the other list.
 * Tapping an other channel appends it to the my list, and tapping a movable my channel in edit
 * mode puts it at the front of the other list. Dragging reorders my channels through onItemMove,
 * and each of these changes the shared lists first and then reports the row move with
 * notifyItemMoved. The header button or a long press sets isEditMode, and binding reads it so rows
 * that scroll into view match.
 */
package info.fenridor.bridgingNews.action.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.orhanobut.logger.Logger;

import info.fenridor.bridgingNews.R;
import info.fenridor.bridgingNews.action.news.ui.extra.CanItemMoveListener;
import info.fenridor.bridgingNews.action.news.ui.extra.OnDragVHListener;
import info.fenridor.bridgingNews.action.news.ui.extra.OnItemMoveListener;
import info.fenridor.bridgingNews.data.bean.news.NewsColumn;

import java.util.List;

/**
 * 频道的适配器
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener, CanItemMoveListener {
    //我的频道
    public static final int TYPE_MY = 1;
    //我的频道头部的图标
    public static final int TYPE_MY_CHANNEL_HEADER = 0;
    //其它频道头部的图标
    public static final int TYPE_OTHER_CHANNEL_HEADER = 2;
    //其它频道
    public static final int TYPE_OTHER = 3;

    /**
     * Rows before the first my channel, so my-list index i sits at adapter position i + 1.
     */
    private static final int COUNT_PRE_MY_HEADER = 1;
    /**
     * Both header rows together: other-list index j sits at adapter position mySize + 2 + j, so
     * with 5 my channels other index 0 is at 7.
     */
    private static final int COUNT_PRE_OTHER_HEADER = 2;
    //记录是不是可编辑
    public boolean isEditMode = false;
    //标记频道是不是曾经编辑过(点击编辑按钮编辑过频道)
    public boolean hasEdited = false;

    /**
     * Duration of the translate animation, and also the delay before moveOtherToMyWithDelay
     * reports its row move.
     */
    private static final long ANIM_TIME = 360;
    //按下后开始拖拽前的最短时间
    private static final long SPACE_TIME = 100;
    /**
     * One field shared by every my-channel row. It is set on ACTION_DOWN and reset on up or
     * cancel, and a move must come more than SPACE_TIME after it to start a drag.
     */
    private long startTime;
    private LayoutInflater mInflater;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Held by reference. Entries whose isShow() is 1 are fixed and cannot be tapped away or
     * dragged.
     */
    private List<NewsColumn> mMyChannelItems;
    /**
     * Held by reference; channels tapped out of the my list are inserted at index 0.
     */
    private List<NewsColumn> mOtherChannelItems;

    private OnMyChannelItemClickListener mChannelItemClickListener;
    /**
     * Notified with the my-list index of a tapped channel while in edit mode.
     */
    private OnChannelItemMoveListener mMyChannelItemMoveListener;
    /**
     * Notified after a tapped other channel has been handed to one of the move methods.
     */
    private OnChannelItemMoveListener mOtherChannelItemMoveListener;
    private OnChannelItemEditLisenter mOnChannelItemEditLisenter;

    //监听我的频道排序改变
    private onMyChannelItemChangePositionListener myChannelItemChangePositionListener;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the adapter; used only for the delayed row move.
     */
    private Handler delayHandler = new Handler();

    /**
     * Stores the caller's lists without copying, so every move below changes the caller's data.
     * The helper is the one whose startDrag begins a reorder.
     */
    public ChannelAdapter(Context context, ItemTouchHelper helper, List<NewsColumn> mMyChannelItems, List<NewsColumn> mOtherChannelItems) {
        mInflater = LayoutInflater.from(context);
        mItemTouchHelper = helper;
        this.mMyChannelItems = mMyChannelItems;
        this.mOtherChannelItems = mOtherChannelItems;
    }

    /**
     * 根据不同的位置获取不同的view
     */
    @Override
    public int getItemViewType(int position) {
        // With 3 my channels: 0 is the my header, 1 to 3 are my channels, 4 is the other header,
        // and 5 and up are other channels.
        if (position == 0) {
            return TYPE_MY_CHANNEL_HEADER;
        } else if (position == mMyChannelItems.size() + 1) {
            return TYPE_OTHER_CHANNEL_HEADER;
        } else if (position > 0 && position < mMyChannelItems.size() + 1) {
            return TYPE_MY;
        } else {
            return TYPE_OTHER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // An unknown view type is logged and leaves this null as the returned holder.
        RecyclerView.ViewHolder holder = null;
        //长按排序的时候可以改变样式
        switch (viewType) {
            case TYPE_MY_CHANNEL_HEADER:
                View myChannelHeaderView = mInflater.inflate(R.layout.item_my_channel_header, parent, false);
                final MyChannelHeaderViewHolder  myChannelHeaderViewHolder= new MyChannelHeaderViewHolder(myChannelHeaderView);
                holder=myChannelHeaderViewHolder;
                // Toggles edit mode and restyles this header button to match; binding applies the
                // same styles when the header is rebound.
                myChannelHeaderViewHolder.tvBtnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isEditMode) {
                            startEditMode((RecyclerView) parent);
                            myChannelHeaderViewHolder.tvBtnEdit.setText(R.string.finish);
                            myChannelHeaderViewHolder.tvBtnEdit.setTextColor(ColorUtils.getColor(R.color.white));
                            myChannelHeaderViewHolder.tvBtnEdit.setBackgroundResource(R.drawable.shape_coloum_blue);
                        } else {
                            // Leaving edit mode through this button is the only place that sets
                            // hasEdited and fires the edit listener.
                            cancelEditMode((RecyclerView) parent);
                            myChannelHeaderViewHolder.tvBtnEdit.setText(R.string.edit);
                            myChannelHeaderViewHolder.tvBtnEdit.setTextColor(ColorUtils.getColor(R.color.color_2055F4));
                            myChannelHeaderViewHolder.tvBtnEdit.setBackgroundResource(R.drawable.shape_coloum_blue_edit);
                            hasEdited = true;
                            if (mOnChannelItemEditLisenter != null) {
                                mOnChannelItemEditLisenter.onItemEdit();
                            }
                        }
                    }
                });
                break;
            case TYPE_MY:
                View myView = mInflater.inflate(R.layout.item_my, parent, false);
                final MyViewHolder myViewHolder = new MyViewHolder(myView);
                holder = myViewHolder;
                // The name and the edit icon share one handler, so tapping either removes the
                // channel in edit mode or opens it otherwise.
                myViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMychannelClick(myViewHolder,v,parent);
                    }
                });
                myViewHolder.imgEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMychannelClick(myViewHolder,v,parent);
                    }
                });
               // A long press on a movable channel enters edit mode if needed and then starts
               // dragging it; long presses on fixed channels are ignored but still consumed.
               myViewHolder.textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = myViewHolder.getAdapterPosition();
                        // getAdapterPosition is -1 for a row being removed, which the first check
                        // rejects; position - 1 turns the adapter position into a my-list index.
                        if (position >= 0 && 1 != mMyChannelItems.get(position - 1).isShow().intValue()) {
                            if (!isEditMode) {
                                startEditMode((RecyclerView) parent);
                                //获得到My频道头部TextView编辑按钮
                                View view = ((RecyclerView) parent).getChildAt(0);
                                if (view == ((RecyclerView) parent).getLayoutManager().findViewByPosition(0)) {
                                    TextView tv = view.findViewById(R.id.tv_btn_edit);
                                    tv.setTextColor(ColorUtils.getColor(R.color.white));
                                    tv.setBackgroundResource(R.drawable.shape_coloum_blue);
                                    tv.setText(R.string.finish);
                                }
                            }
                            mItemTouchHelper.startDrag(myViewHolder);
                        }
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
               // Once in edit mode, dragging can start by pressing and moving, without waiting for
               // a long press.
               myViewHolder.textView.setOnTouchListener((view, event)-> {
                    int position = myViewHolder.getAdapterPosition();
                    if (isEditMode) {
                        switch (MotionEventCompat.getActionMasked(event)) {
                            case MotionEvent.ACTION_DOWN:
                                startTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                startTime = 0;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // With a press at time t, a move event at t+150 ms starts the drag
                                // (150 > 100), while one at t+80 ms does nothing.
                                if ((System.currentTimeMillis() - startTime) > SPACE_TIME
                                        && isEditMode
                                        && position >= 0 && 1 != mMyChannelItems.get(position - 1).isShow().intValue()) {
                                    mItemTouchHelper.startDrag(myViewHolder);
                                }
                                break;
                        }
                    }
                    // Returning false leaves the event unconsumed, so the click and long-click
                    // listeners still receive it.
                    return false;
                });
                break;
            case TYPE_OTHER_CHANNEL_HEADER:
                View otherChannelHeaderView = mInflater.inflate(R.layout.item_other_channel_header, parent, false);
                // The other-channels header needs no fields and is skipped by onBindViewHolder.
                holder=new RecyclerView.ViewHolder(otherChannelHeaderView) {
                };
                break;
            case TYPE_OTHER:
                View otherView = mInflater.inflate(R.layout.item_other, parent, false);
                final OtherViewHolder otherViewHolder = new OtherViewHolder(otherView);
                holder = otherViewHolder;
                // Moves the tapped other channel to the end of the my list, choosing whether the
                // row move is reported now or after ANIM_TIME.
                otherViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
                        int position = otherViewHolder.getAdapterPosition();
                        final View currentView = layoutManager.findViewByPosition(position);
                        //现在需要移动到我的频道（需要知道移动到我的频道的位置），更新UI显示
                        int myPosition = mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER;
                        //获取到我的频道最后一个view
                        View myLastFixedView = layoutManager.findViewByPosition(myPosition);
                        //索引为负数
                        if (((RecyclerView) parent).indexOfChild(myLastFixedView) < 0) {
                            moveOtherToMy(otherViewHolder);
                        } else {
                            int targetX = myLastFixedView.getLeft();
                            int targetY = myLastFixedView.getTop();
                            int nextItemPosition = myPosition + 1;
                            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                            //列数
                            int spanCount = gridLayoutManager.getSpanCount();
                            // nextItemPosition - 1 equals mySize, so with 8 my channels and 4
                            // columns the new slot is column 0, the start of a row.
                            int column = (nextItemPosition - 1) % spanCount;
                            if (column == 0) {
                                View nextItemView = layoutManager.findViewByPosition(nextItemPosition);
                                targetX = nextItemView.getLeft();
                                targetY = nextItemView.getTop();
                            } else {
                                targetX = targetX + myLastFixedView.getWidth();
                                int itemCount = getItemCount();
                                int lastPosition = gridLayoutManager.findLastVisibleItemPosition();
                                if (lastPosition == itemCount - 1) {
                                    int myItemCount = itemCount - 1 - mMyChannelItems.size();
                                    int c = (myItemCount - COUNT_PRE_OTHER_HEADER) % spanCount;
                                    if (c == 0) {
                                        int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
                                        if (firstPosition == 0) {
                                            int firstCompletelyPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                                            if (firstCompletelyPosition != 0) {
                                                targetY = ((RecyclerView) parent).getChildAt(0).getTop() - ((RecyclerView) parent).getPaddingTop();
                                            }
                                        } else {
                                            targetY -= myLastFixedView.getHeight();
                                        }
                                    }
                                }else {
                                    System.out.println("current--No");                               }
                            }
                            // If the tapped channel is the last visible row, the new my slot is
                            // mid-row, and its other-list index is not a multiple of spanCount,
                            // the row move waits ANIM_TIME. Otherwise it is reported immediately.
                            if (position == gridLayoutManager.findLastVisibleItemPosition()) {
                                // The tapped channel's other-list index modulo spanCount: with 4
                                // columns, index 4 gives true and index 5 gives false.
                                boolean isLastFullLine = (position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER) % spanCount == 0;
                                if (isLastFullLine || column == 0) {
                                    moveOtherToMy(otherViewHolder);
                                } else {
                                    //延迟moveOtherToMyWithDelay
                                    moveOtherToMyWithDelay(otherViewHolder);
                                }
                            } else {
                                moveOtherToMy(otherViewHolder);
                            }
                        }
                        // The position is read after the move call, so it can differ from the one
                        // the tap started with.
                        if (mOtherChannelItemMoveListener != null) {
                            mOtherChannelItemMoveListener.onItemMove(v, otherViewHolder.getAdapterPosition());
                        }
                    }
                });
                break;
            default:
                Logger.e("====================switch error");
                break;
        }
        return holder;
    }

    /**
     * In edit mode, removes a movable channel to the other list. Otherwise, passes the tapped
     * channel to the click listener.
     */
    private void onMychannelClick(MyViewHolder myViewHolder,View v,ViewGroup parent) {
        int position = myViewHolder.getAdapterPosition();
        // The guard below is the range and fixed-flag check; both branches under it call
        // moveMyToOther.
        if (isEditMode) {
            // A second tap before the list redraws may find the channel already in the other list.
            if (position >= COUNT_PRE_MY_HEADER && position <= mMyChannelItems.size() && 1 != mMyChannelItems.get(position - 1).isShow().intValue()) {
                //获得最后一个Myview的位置
                int lastMyPosition = mMyChannelItems.size() + COUNT_PRE_OTHER_HEADER;
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
                //获得最后一个item的View对象
                View lastMyView = layoutManager.findViewByPosition(lastMyPosition);
                final View currentView = layoutManager.findViewByPosition(position);
                //再次判断lastMyView是否存在
                if (((RecyclerView) parent).indexOfChild(lastMyView) >= 0) {
                    int targetX;
                    int targetY;
                    int spanCount = ((GridLayoutManager) ((RecyclerView) parent).getLayoutManager()).getSpanCount();
                    //去除头部myChannel占的空间
                    if ((mMyChannelItems.size() - COUNT_PRE_MY_HEADER) % spanCount == 0) {
                        View nextOtherItemView = layoutManager.findViewByPosition(mMyChannelItems.size() + COUNT_PRE_OTHER_HEADER - 1);
                        targetX = nextOtherItemView.getLeft();
                        targetY = nextOtherItemView.getTop();
                    } else {
                        targetX = lastMyView.getLeft();
                        targetY = lastMyView.getTop();
                    }
                    moveMyToOther(myViewHolder);

                } else {
                    moveMyToOther(myViewHolder);
                }
            }
            // Receives the my-list index the tap started with. It fires in edit mode even when the
            // channel was fixed and stayed put.
            if (mMyChannelItemMoveListener != null) {
                mMyChannelItemMoveListener.onItemMove(v, position - 1);
            }

        } else {
            if (mChannelItemClickListener != null) {
                // position - 1 is the my-list index; header rows never reach here because only
                // my-channel holders call this method.
                mChannelItemClickListener.onItemClick(v, mMyChannelItems.get(position - 1));
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Rows are rebound from the current lists on every bind, so the edit icons and header text
        // follow isEditMode after scrolling or moves.
        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            String name = mMyChannelItems.get(position - 1).getName();
            holder.textView.setText(name);
            // A channel is movable unless its isShow() is 1.
            Boolean movable = 1 != mMyChannelItems.get(position - 1).isShow().intValue();
            if (isEditMode && movable) {
                holder.imgEdit.setVisibility(View.VISIBLE);
            } else {
                holder.imgEdit.setVisibility(View.INVISIBLE);
            }
            // Movable channels get the bg_channel_b background; fixed ones get bg_channel_g and
            // grey text.
            if (movable) {
                holder.textView.setBackground(mInflater.getContext().getResources().getDrawable(R.drawable.bg_channel_b));
            } else {
                holder.textView.setBackground(mInflater.getContext().getResources().getDrawable(R.drawable.bg_channel_g));
                holder.textView.setTextColor(ColorUtils.getColor(R.color.color_aaaaaa));
            }
        } else if (viewHolder instanceof OtherViewHolder) {
            ((OtherViewHolder) viewHolder).textView.setText(mOtherChannelItems.get(position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER).getName());
        } else if (viewHolder instanceof MyChannelHeaderViewHolder) {
            // Mirrors the styling done by the header button's click handler, so a rebound header
            // matches the current mode.
            MyChannelHeaderViewHolder holder = (MyChannelHeaderViewHolder) viewHolder;
            if (isEditMode) {
                holder.tvBtnEdit.setText(R.string.finish);
                holder.tvBtnEdit.setTextColor(ColorUtils.getColor(R.color.white));
                holder.tvBtnEdit.setBackgroundResource(R.drawable.shape_coloum_blue);
            } else {
                holder.tvBtnEdit.setText(R.string.edit);
                holder.tvBtnEdit.setTextColor(ColorUtils.getColor(R.color.color_2055F4));
                holder.tvBtnEdit.setBackgroundResource(R.drawable.shape_coloum_blue_edit);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Both lists plus two header rows: 3 my and 10 other channels give 15 rows.
        return mMyChannelItems.size() + mOtherChannelItems.size() + COUNT_PRE_OTHER_HEADER;
    }


    /**
     * Row for a my channel. The two OnDragVHListener hooks switch the background to bg_channel_p
     * while selected and to bg_channel afterwards.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        private TextView textView;
        private ImageView imgEdit;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
            imgEdit = itemView.findViewById(R.id.img_edit);
        }

        //拖拽的时候改变颜色
        @Override
        public void onItemSelected() {
            textView.setBackgroundResource(R.drawable.bg_channel_p);
        }

        //拖拽之后恢复颜色
        @Override
        public void onItemFinish() {
            textView.setBackgroundResource(R.drawable.bg_channel);
        }

    }

    /**
     * Row for an other channel; only its name is bound.
     */
    class OtherViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public OtherViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
        }
    }

    /**
     * 增加我的头部使用的
     */
    class MyChannelHeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Edit/Finish toggle that starts and ends edit mode.
         */
        private TextView tvBtnEdit;
        private TextView textViewTip;

        public MyChannelHeaderViewHolder(View itemView) {
            super(itemView);
            tvBtnEdit = itemView.findViewById(R.id.tv_btn_edit);
            textViewTip = itemView.findViewById(R.id.tv_btn_tip);
        }
    }

    /**
     * Animates a bitmap copy of currentView from its spot to (targetX, targetY) in the
     * RecyclerView's parent, hiding the real view meanwhile.
     */
    private void startAnimation(RecyclerView recyclerView, final View currentView, float targetX, float targetY) {

        final ViewGroup parent = (ViewGroup) recyclerView.getParent();
        final ImageView mirrorView = addMirrorView(parent, recyclerView, currentView);
        // The animation moves by the difference between the target and the view's current left and
        // top, both in RecyclerView coordinates.
        Animation animator = getTranslateAnimator(targetX - currentView.getLeft(), targetY - currentView.getTop());
        // Hiding the real row leaves only the moving copy visible.
        currentView.setVisibility(View.INVISIBLE);
        mirrorView.startAnimation(animator);
        animator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The copy is removed at the end, and the row is shown again if nothing else
                // changed its visibility.
                parent.removeView(mirrorView);
                if (currentView.getVisibility() == View.INVISIBLE) {
                    currentView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Takes the channel out of the my list and puts it at the front of the other list, then
     * reports the row move.
     */
    private void moveMyToOther(MyViewHolder myHolder) {
        int position = myHolder.getAdapterPosition();
        int beClickPosition = position - 1;
        // Rejects a stale position that lies past the my list, for example after a second tap.
        if (beClickPosition > mMyChannelItems.size() - 1) {
            return;
        }
        NewsColumn item = mMyChannelItems.get(beClickPosition);
        mMyChannelItems.remove(beClickPosition);
        mOtherChannelItems.add(0, item);
        // With 5 my channels, tapping position 3 leaves 4 and moves the row to 6, the first other
        // slot behind the header now at 5.
        notifyItemMoved(position, mMyChannelItems.size() + COUNT_PRE_OTHER_HEADER);
    }

    /**
     * Appends the channel to the my list and reports the move at once; -1 from the helper means
     * the position was stale.
     */
    private void moveOtherToMy(OtherViewHolder otherHolder) {
        //把他加到'我的频道'去
        int position = processItemRemoveAdd(otherHolder);
        if (position == -1) {
            return;
        }
        // With 5 my channels, tapping position 8 makes 6 my channels, so the row moves from 8 to
        // 6, the last my slot.
        notifyItemMoved(position, mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER);
    }

    /**
     * Changes the lists now but reports the row move ANIM_TIME later. Until then the adapter data
     * and the shown rows disagree.
     */
    private void moveOtherToMyWithDelay(OtherViewHolder otherHolder) {
        final int position = processItemRemoveAdd(otherHolder);
        if (position == -1) {
            return;
        }
        // The target is the channel's place now; another move may change the list size before
        // the row move runs.
        final int target = mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER;
        // The captured position and target are used unchanged when the delayed task runs.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyItemMoved(position, target);
            }
        }, ANIM_TIME);

    }

    /**
     * Takes the clicked channel out of the other list and appends it to the my list. Returns its
     * old adapter position, or -1 when the index is outside the other list.
     */
    private int processItemRemoveAdd(OtherViewHolder otherHolder) {
        // The index must be computed before the add below changes mMyChannelItems.size().
        int position = otherHolder.getAdapterPosition();
        // With 5 my channels, position 8 gives other-list index 8 - 5 - 2 = 1.
        int beClickPosition = position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER;
        if (beClickPosition < 0 || beClickPosition > mOtherChannelItems.size() - 1) {
            return -1;
        }
        NewsColumn item = mOtherChannelItems.get(beClickPosition);
        mOtherChannelItems.remove(beClickPosition);
        mMyChannelItems.add(item);
        return position;
    }

    /**
     * 创建Bitmap进行复制
     */
    private ImageView addMirrorView(ViewGroup parent, RecyclerView recyclerView, View view) {
        // Discards any old cache so the snapshot shows the row as it looks now.
        view.destroyDrawingCache();

        view.setDrawingCacheEnabled(true);
        ImageView mirrorView = new ImageView(recyclerView.getContext());
        // createBitmap copies the cache, so the bitmap stays usable after caching is switched off.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        mirrorView.setImageBitmap(bitmap);
        view.setDrawingCacheEnabled(false);

        int[] locations = new int[2];

        view.getLocationOnScreen(locations);
        int[] parenLocations = new int[2];
        recyclerView.getLocationOnScreen(parenLocations);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth()
                , bitmap.getHeight());
        // Left margin is the row's screen x; top margin is its screen y relative to the
        // RecyclerView.
        params.setMargins(locations[0], locations[1] - parenLocations[1], 0, 0);
        // The copy is added to the RecyclerView's parent, so it can draw outside the list's
        // bounds; the parent must accept FrameLayout.LayoutParams.
        parent.addView(mirrorView, params);
        return mirrorView;
    }

    //我的频道互换位置子项变化
    @Override
    public void onItemMove(int starPos, int endPos) {
        // Both positions are adapter positions of my channels; subtracting 1 gives their list
        // indexes.
        NewsColumn startColumnItem = mMyChannelItems.get(starPos - 1);
        NewsColumn endColumnItem = mMyChannelItems.get(endPos - 1);
        // 不可移动的和可移动的不能拖拽到一起
        if (startColumnItem.isShow() == 1 || endColumnItem.isShow() == 1) {
            // Swapping with or over a fixed channel is refused, so fixed channels keep their
            // places.
            return;
        }

        // Remove-then-insert shifts the rows between: dragging position 2 to 4 removes index 1 and
        // reinserts it at index 3.
        mMyChannelItems.remove(starPos - 1);
        mMyChannelItems.add(endPos - 1, startColumnItem);
        notifyItemMoved(starPos, endPos);
        //排序改变监听
        if (myChannelItemChangePositionListener != null) {
            myChannelItemChangePositionListener.onMyItemChangePosition();
        }
    }


    /**
     * Turns edit mode on and shows the edit icon on attached movable my-channel rows. Rows
     * attached later get it from onBindViewHolder.
     */
    private void startEditMode(RecyclerView parent) {
        isEditMode = true;
        int visibleChildCount = parent.getChildCount();
        for (int i = 0; i < visibleChildCount; i++) {
            View view = parent.getChildAt(i);
            ImageView btnTv = view.findViewById(R.id.img_edit);
            // A child index is not an adapter position once the list has scrolled.
            int position = parent.getChildAdapterPosition(view);
            // Rows without an edit icon and position 0 are skipped, and the size check below
            // limits the change to my channels.
            if (btnTv != null && position >= COUNT_PRE_MY_HEADER) {
                if (mMyChannelItems.size() > position - COUNT_PRE_MY_HEADER && 1 != mMyChannelItems.get(position - COUNT_PRE_MY_HEADER).isShow().intValue()) {
                    btnTv.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Turns edit mode off and hides every attached edit icon; later binds follow the cleared flag.
     */
    private void cancelEditMode(RecyclerView parent) {
        //进行编辑标志改变
        isEditMode = false;
        //获得屏幕上show出来的孩子
        int visibleChildCount = parent.getChildCount();
        for (int i = 0; i < visibleChildCount; i++) {
            View view = parent.getChildAt(i);
            ImageView btnTv = view.findViewById(R.id.img_edit);
            if (btnTv != null) {
                btnTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Moves from the view's own place to an absolute offset of (x, y) over ANIM_TIME.
     */
    private TranslateAnimation getTranslateAnimator(float x, float y) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0
                , Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, y);
        animation.setDuration(ANIM_TIME);
        // fillAfter keeps the copy at its end point until onAnimationEnd removes it.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Only positions 1 and 2 below mySize are checked, against the entry at list index position,
     * and refused if that entry's isShow() is 1. Every other position from 0 up returns true and
     * negatives return false, so 5 gives true and -1 gives false.
     */
    @Override
    public boolean canMove(int position) {
        //固定的频道不可以进行移动
        boolean canMove = false;
        if (position > 0
                && ((position == COUNT_PRE_MY_HEADER) || (position == COUNT_PRE_OTHER_HEADER))
                && position < mMyChannelItems.size()) {
            NewsColumn column = mMyChannelItems.get(position);
            if (column != null && column.isShow() == 1) {
                canMove = false;
            } else {
                canMove = true;
            }
        } else if (position >= 0) {
            canMove = true;
        }
        return canMove;
    }

    /**
     * Called only when edit mode is left through the header button.
     */
    public void setmOnChannelItemEditLisenter(OnChannelItemEditLisenter mOnChannelItemEditLisenter) {
        this.mOnChannelItemEditLisenter = mOnChannelItemEditLisenter;
    }

    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        mChannelItemClickListener = listener;
    }

    /**
     * This listener receives my-list indexes, not adapter positions.
     */
    public void setOnMyChannelItemMoveListener(OnChannelItemMoveListener listener) {
        mMyChannelItemMoveListener = listener;
    }

    /**
     * 我的频道排序调整监听
     */
    public void setMyChannelItemChangePositionListener(onMyChannelItemChangePositionListener listener) {
        // Fired after each accepted drag reorder in onItemMove.
        myChannelItemChangePositionListener = listener;
    }

    /**
     * This listener receives the adapter position read after the move call.
     */
    public void setmOtherChannelItemMoveListener(OnChannelItemMoveListener mOtherChannelItemMoveListener) {
        this.mOtherChannelItemMoveListener = mOtherChannelItemMoveListener;
    }

    /**
     * Gets the channel object tapped outside edit mode.
     */
    public interface OnMyChannelItemClickListener {
        void onItemClick(View v, NewsColumn myChannelItem);
    }

    public interface OnChannelItemEditLisenter {
        void onItemEdit();
    }

    public interface OnChannelItemMoveListener {
        void onItemMove(View v, int newPosition);
    }

    public interface onMyChannelItemChangePositionListener {
        void onMyItemChangePosition();
    }

}
