/*
 * Renders a list of alarm records into a caller-supplied ViewGroup, one inflated row per record,
 * showing at most three rows when collapsed and all of them when expanded, and sizes a separate
 * list container to match. setData replaces the records and calls notifyDataChanged, which
 * rebuilds every row, switches the empty view and toggle button, recalculates the height and
 * adjusts the enclosing ScrollView. highlightAlarm finds a record by id, forces expansion when the
 * record is past the third row, re-renders, and posts a scroll to it. applyHighlightEffect swaps
 * the row background and posts a 5-second reset; the two methods share highlightedView,
 * highlightedAlarmId and isHighlighting. Tapping a row opens a screen chosen by the user's role,
 * the record status and whether the user is its caller. bindViews should run before setData,
 * because the toggle, empty view and height updates are skipped while their views are null.
 */
package app.fire.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.model.UserBean;
import com.dev.fireengine.module.ui.activity.detail.FireDetailAdminActivity;
import com.dev.fireengine.module.ui.activity.detail.FireDetailFiremenActivity;
import com.dev.fireengine.module.ui.activity.login.LoginSupplementDataActivity;
import com.dev.fireengine.utils.RoleUtils;

import java.util.ArrayList;
import java.util.List;

import json.JsonUtils;
import log.Logger;
import util.ToastUtils;

/**
 * 固定布局的最新警情适配器
 * 支持展开/收起功能，多种角色适配
 */
public class FixedLatestAlarmsAdapter {
    /**
     * Used to inflate rows, to read display density and screen height, and to start activities and
     * send broadcasts.
     */
    private Context context;
    /**
     * Holds only the row views; handleScrollBehavior looks for a ScrollView exactly two levels
     * above it.
     */
    private ViewGroup container;
    /**
     * Separate from container: this is the view whose layout height updateContainerHeight sets.
     */
    private LinearLayout listContainer;
    private LinearLayout toggleButton;
    private ImageView arrowView;
    private LinearLayout emptyView;

    /**
     * The adapter's own list: setData clears it and adds the new records, so later changes to the
     * caller's list object are not seen until setData runs again.
     */
    private List<FireAlarmBean> alarms = new ArrayList<>();
    private boolean expanded = false;

    // 用户角色和权限信息
    private String currentUserId;

    // 用于记录需要高亮的警情ID
    private String highlightedAlarmId = null;
    /**
     * Compared by identity in the 5-second reset callback, so a timer for a view that is no longer
     * the highlighted one does nothing.
     */
    private View highlightedView = null; // 记录当前高亮的视图

    // 高亮状态标志，高亮显示时不重置展开状态
    private boolean isHighlighting = false;

    /**
     * currentUserId is read once here and is not refreshed; openFireDetailPage compares it with
     * each record's caller id.
     */
    public FixedLatestAlarmsAdapter(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        Logger.debug("FixedLatestAlarmsAdapter", "构造函数: context=" + context + ", container=" + container);

        // 获取当前用户信息
        if (App.getInstance() != null && App.getInstance().getUserBean() != null) {
            currentUserId = App.getInstance().getUserBean().getId();
            Logger.debug("FixedLatestAlarmsAdapter", "构造函数: 用户ID=" + currentUserId);
        } else {
            Logger.debug("FixedLatestAlarmsAdapter", "构造函数: 用户未登录或App.getApp()为空");
        }
    }

    /**
     * 绑定布局视图
     */
    public void bindViews(LinearLayout listContainer, LinearLayout toggleButton,
                          ImageView arrowView, LinearLayout emptyView) {
        this.listContainer = listContainer;
        this.toggleButton = toggleButton;
        this.arrowView = arrowView;
        this.emptyView = emptyView;

        // 设置点击事件
        if (arrowView != null) {
            // Only the arrow gets a click listener; toggleButton is used for visibility only.
            arrowView.setOnClickListener(v -> toggleExpandState());
        }
    }

    /**
     * 设置数据并刷新界面
     */
    public void setData(List<FireAlarmBean> newAlarms) {
        // Clearing first means a null argument leaves the list empty, so the render shows the
        // empty view.
        alarms.clear();

        if (newAlarms != null) {
            alarms.addAll(newAlarms);

            // 添加调试日志，确认加载的警情数量
            for (int i = 0; i < Math.min(5, alarms.size()); i++) {
                FireAlarmBean alarm = alarms.get(i);
                Logger.debug("FixedLatestAlarmsAdapter", "警情[" + i + "] ID: " + alarm.getId() +
                        ", 地点: " + (alarm.getAddress() != null ? alarm.getAddress() : "未知") +
                        ", 状态: " + alarm.getStatus());
            }

            Logger.debug("FixedLatestAlarmsAdapter", "setData: 实际加载警情数据数量=" + alarms.size());

            // 预验证：确认警情数量是否大于3，以决定下拉按钮是否可见
            boolean shouldShowDropdown = alarms.size() > 3;
            // The flag above only feeds this log line; notifyDataChanged sets the button's actual
            // visibility.
            Logger.debug("FixedLatestAlarmsAdapter", "setData: 警情数量" +
                    (shouldShowDropdown ? "大于" : "不大于") + "3条，应该" +
                    (shouldShowDropdown ? "显示" : "隐藏") + "下拉按钮");
        } else {
            Logger.debug("FixedLatestAlarmsAdapter", "setData: 传入的数据为null");
        }

        // 如果当前正在高亮显示，不重置展开状态
        if (!isHighlighting) {
            // 数据更新时重置为收起状态
            expanded = false;
            // Reached only when no highlight is running. During a highlight, a refresh that
            // arrives inside the 5-second window keeps the list expanded, so the highlighted row
            // past the third one stays on screen.
            if (arrowView != null) {
                arrowView.setRotation(0);
            }
        } else {
            Logger.debug("FixedLatestAlarmsAdapter", "setData: 正在高亮显示，保持展开状态");
        }

        // 刷新界面
        notifyDataChanged();
    }

    /**
     * 切换展开/收起状态
     */
    public void toggleExpandState() {
        // notifyDataChanged also calls handleScrollBehavior, so after a toggle the scroll handling
        // runs twice.
        expanded = !expanded;
        Logger.debug("FixedLatestAlarmsAdapter", "toggleExpandState: 切换为" + (expanded ? "展开" : "收起") + "状态");

        if (arrowView != null) {
            arrowView.setRotation(expanded ? 180 : 0);
            Logger.debug("FixedLatestAlarmsAdapter", "toggleExpandState: 箭头旋转角度设置为" + (expanded ? "180度" : "0度"));
        } else {
            Logger.debug("FixedLatestAlarmsAdapter", "toggleExpandState: 警告 - ivToggleAlarms为null");
        }

        notifyDataChanged();
        handleScrollBehavior(); // 处理滚动行为
    }

    /**
     * 处理滚动行为
     */
    private void handleScrollBehavior() {
        // Acts only when the ScrollView is the container's grandparent; a deeper nesting leaves
        // scrolling untouched. scrollToPosition, by contrast, searches every ancestor.
        if (container != null && container.getParent() != null && container.getParent().getParent() instanceof ScrollView) {
            final ScrollView scrollView = (ScrollView) container.getParent().getParent();

            // Expanding removes the touch blocker that the collapsed branch installs, so the page
            // can scroll again.
            if (expanded) {
                // 展开状态：确保滚动功能可用
                scrollView.setOnTouchListener(null); // 移除阻止滚动的触摸监听器
                Logger.debug("FixedLatestAlarmsAdapter", "handleScrollBehavior: 展开状态，启用滚动");

                // 如果警情超过3条，滚动到第三条警情下方
                if (alarms.size() > 3) {
                    // 延迟执行，确保视图已更新
                    scrollView.post(new Runnable() {
                        // Posted so the offsets are read after the rows just added by
                        // notifyDataChanged have been laid out.
                        @Override
                        public void run() {
                            // 找到第三条警情，滚动到它之后
                            if (container.getChildCount() >= 3) {
                                View thirdAlarm = container.getChildAt(2); // 第三个警情项（索引2）
                                // Sums the offsets to get the third row's bottom in scroll
                                // coordinates, assuming the container's parent is the ScrollView's
                                // direct child. For example, a parent top of 200, a container top
                                // of 40 and a third-row bottom of 231 give 471, and the scroll
                                // target is 451.
                                int thirdAlarmBottom = ((View) container.getParent()).getTop()
                                        + container.getTop() + thirdAlarm.getBottom();

                                // 滚动到第三条警情的底部
                                scrollView.smoothScrollTo(0, thirdAlarmBottom - 20);
                                Logger.debug("FixedLatestAlarmsAdapter", "handleScrollBehavior: 滚动到第3个警情底部: " + thirdAlarmBottom);
                            }
                        }
                    });
                }
            } else {
                // 收起状态：滚动到顶部
                scrollView.smoothScrollTo(0, 0);
                // Collapsing scrolls to the top and then installs the touch blocker below.
                Logger.debug("FixedLatestAlarmsAdapter", "handleScrollBehavior: 收起状态，滚动到顶部");

                // 添加触摸监听器，警情超过3条时禁止滚动
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 如果警情超过3条，消费掉事件，阻止滚动
                        if (alarms.size() > 3) {
                            // alarms.size() is read at touch time, so the blocking follows later
                            // setData calls. With four or more records every touch is consumed and
                            // the ScrollView cannot be dragged; with three or fewer, touches pass
                            // through.
                            return true;
                        }
                        return false; // 如果不足3条，允许正常滚动
                    }
                });
                Logger.debug("FixedLatestAlarmsAdapter", "handleScrollBehavior: 收起状态，禁用滚动");
            }
        }
    }

    /**
     * 是否处于展开状态
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 通知数据变化，刷新UI
     * 这个方法负责渲染警情列表
     */
    public void notifyDataChanged() {
        // Each call discards all rows and inflates new ones, so a view reference kept from an
        // earlier render no longer belongs to the container.
        Logger.debug("FixedLatestAlarmsAdapter", "notifyDataChanged: 开始更新UI");

        // With no container nothing is rendered and the height is not updated.
        if (container == null) {
            Logger.debug("FixedLatestAlarmsAdapter", "notifyDataChanged: 容器为null，无法更新UI");
            return;
        }

        try {
            // 清空容器
            container.removeAllViews();
            Logger.debug("FixedLatestAlarmsAdapter", "notifyDataChanged: 已清除所有视图");

            if (alarms.isEmpty()) {
                // 没有警情，显示空视图
                Logger.debug("FixedLatestAlarmsAdapter", "notifyDataChanged: 无警情数据");
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (toggleButton != null) {
                    toggleButton.setVisibility(View.GONE);
                    Logger.debug("FixedLatestAlarmsAdapter", "notifyDataChanged: 无警情，隐藏下拉按钮");
                }

                // 更新容器高度为空状态
                updateContainerHeight(0);
                // Passing 0 above selects the fixed 80dp empty height.
                return;
            }

            // 有警情，隐藏空视图
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

            // 显示警情，根据展开状态
            int possibleCount = alarms.size();
            // Example: with 7 records the loop shows 3 rows when collapsed and 7 when expanded.
            int maxVisible = expanded ? possibleCount : Math.min(possibleCount, 3);

            if (expanded) {
                Logger.debug("FixedLatestAlarmsAdapter", "notifyDataChanged: 展开状态，显示所有" + maxVisible + "条警情");
            } else {
                Logger.debug("FixedLatestAlarmsAdapter", "notifyDataChanged: 收起状态，显示前" + maxVisible + "条警情（共" + alarms.size() + "条）");
            }

            // 添加警情项
            for (int i = 0; i < maxVisible; i++) {
                if (i < alarms.size()) {
                    FireAlarmBean alarm = alarms.get(i);

                    View itemView = createAlarmItemView(alarm);
                    if (itemView != null) {
                        container.addView(itemView);

                        Logger.debug("FixedLatestAlarmsAdapter", "notifyDataChanged: 添加了第 " + (i + 1) + " 条警情视图，ID=" + alarm.getId());

                        // 如果这是需要高亮的警情，应用高亮效果并滚动到该位置
                        if (!TextUtils.isEmpty(highlightedAlarmId) &&
                                String.valueOf(alarm.getId()).equals(highlightedAlarmId)) {

                            // The match compares String.valueOf(id) with the stored id string. The
                            // highlight is posted so that it runs after the row is attached.
                            final int position = i;

                            // 先让布局完成，再找到正确的位置并应用高亮效果
                            itemView.post(new HighlightAndScrollTask(this, itemView, position));
                        }
                    } else {
                        Logger.debug("FixedLatestAlarmsAdapter", "notifyDataChanged: 创建第 " + (i + 1) + " 条警情视图失败");
                    }
                } else {
                    // 添加调试日志：索引越界
                    Logger.debug("FixedLatestAlarmsAdapter", "notifyDataChanged: 警告 - 索引越界: " + i + " >= " + alarms.size());
                }
            }

            // 警情超过3条时显示下拉按钮
            boolean shouldShowDropdown = alarms.size() > 3;
            // The toggle shows only with four or more records. The height update below is given
            // the total count, and updateContainerHeight limits the collapsed case to three rows
            // itself.
            if (toggleButton != null) {
                toggleButton.setVisibility(shouldShowDropdown ? View.VISIBLE : View.GONE);
                Logger.debug("FixedLatestAlarmsAdapter", "notifyDataChanged: 设置下拉按钮可见性: " +
                        (shouldShowDropdown ? "显示" : "隐藏") + ", 警情总数: " + alarms.size());
            }

            // 更新容器高度
            updateContainerHeight(alarms.size());

            // 处理滚动行为
            handleScrollBehavior();

            // Because handleScrollBehavior runs on every render, a setData that collapses the list
            // also reinstalls the touch blocker and scrolls to the top.
            Logger.debug("FixedLatestAlarmsAdapter", "notifyDataChanged: UI更新完成");
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so the container can be left holding only the
            // rows added before the failure.
            Logger.debug("FixedLatestAlarmsAdapter", "notifyDataChanged异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 辅助类：高亮和滚动任务
     */
    private static class HighlightAndScrollTask implements Runnable {
        /**
         * Holds the adapter, the row view and its index so the two-step highlight-then-scroll can
         * run outside the adapter.
         */
        private final FixedLatestAlarmsAdapter adapter;
        private final View view;
        private final int position;

        HighlightAndScrollTask(FixedLatestAlarmsAdapter adapter, View view, int position) {
            this.adapter = adapter;
            this.view = view;
            this.position = position;
        }

        /**
         * Highlights at once, then scrolls 100 ms later. scrollToPosition applies the highlight
         * again to the same view, so the first timer still clears it 5 seconds after this run.
         */
        @Override
        public void run() {
            // 第一步：立即应用高亮效果到视图
            adapter.applyHighlightEffect(view);

            // 第二步：滚动到该位置
            view.postDelayed(new ScrollToPositionTask(this), 100); // 延迟滚动
        }
    }

    /**
     * 辅助类：滚动到位置任务
     */
    private static class ScrollToPositionTask implements Runnable {
        private final HighlightAndScrollTask task;

        ScrollToPositionTask(HighlightAndScrollTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // The position is the index in the list, but it is used as a child index of container;
            // the two match only if every earlier row inflated, since a null row is skipped and
            // shifts later children down.
            task.adapter.scrollToPosition(task.position);
        }
    }

    /**
     * 根据警情数量动态调整容器高度
     */
    private void updateContainerHeight(int alarmCount) {
        // Does nothing until bindViews has supplied a container that already has layout params.
        if (listContainer == null) return;

        ViewGroup.LayoutParams params = listContainer.getLayoutParams();
        if (params == null) return;

        if (alarmCount <= 0) {
            // 空状态，固定高度
            params.height = dpToPx(80); // 固定高度
            Logger.debug("FixedLatestAlarmsAdapter", "调整容器高度: 空状态, 高度=80dp");
        } else if (!expanded) {
            // 收起状态
            int maxVisible = Math.min(alarmCount, 3);
            int itemHeight = 75; // 列表项高度dp
            int dividerHeight = 2; // 分隔线高度dp
            int paddingTop = 10; // 内边距dp

            // The collapsed height in dp is the visible rows times 75, plus 2 per gap between
            // them, plus 10 of top padding. Example: 5 records gives 3*75 + 2*2 + 10 = 239, plus
            // 24 because there are more than three, plus 5, for 268dp.
            int totalHeight = maxVisible * itemHeight + (maxVisible > 1 ? (maxVisible - 1) * dividerHeight : 0) + paddingTop;

            // 警情超过3条时增加额外高度
            totalHeight += alarmCount > 3 ? 24 : 0;

            // 额外5dp空间
            totalHeight += 5;

            params.height = dpToPx(totalHeight);
            Logger.debug("FixedLatestAlarmsAdapter", "调整容器高度: 收起状态, 显示" + maxVisible + "条警情, 高度=" + params.height + "px");
        } else {
            // 展开状态
            // 获取屏幕高度，高度不超过屏幕的40%
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            // The cap is in pixels. For example, a 2000px-tall screen gives 800.
            int maxHeight = (int) (screenHeight * 0.4); // 限制在屏幕的40%

            // 计算警情展开后的高度
            int itemHeight = 75; // 列表项高度dp
            int dividerHeight = 2; // 分隔线高度dp
            int paddingBottom = 24; // 底部内边距dp
            int extraPadding = 20; // 额外的内边距，确保底部有足够空间

            // Example: 6 records give 6*77 + 24 + 20 = 506dp; at density 3.0 that is 1518px, which
            // the 800px cap on a 2000px screen reduces to 800.
            int expandedHeight = alarmCount * (itemHeight + dividerHeight) + paddingBottom + extraPadding;
            params.height = Math.min(dpToPx(expandedHeight), maxHeight);

            Logger.debug("FixedLatestAlarmsAdapter", "调整容器高度: 展开状态, 警情数量=" + alarmCount + ", 高度=" + params.height + "px");
        }

        // The params are assigned back so the new height takes effect on the next layout pass.
        listContainer.setLayoutParams(params);
        listContainer.requestLayout();
        Logger.debug("FixedLatestAlarmsAdapter", "调整容器高度: 已请求重新布局");
    }

    /**
     * 滚动到指定位置
     */
    final void scrollToPosition(final int position) {
        // Bounds are checked against the container's current children, not the record list, so a
        // position past the collapsed rows is rejected.
        if (container == null || position < 0 || position >= container.getChildCount()) {
            Logger.debug("FixedLatestAlarmsAdapter", "scrollToPosition: 参数无效，position=" + position);
            return;
        }

        try {
            // 获取目标视图
            final View targetView = container.getChildAt(position);
            if (targetView == null) {
                Logger.debug("FixedLatestAlarmsAdapter", "scrollToPosition: targetView为null");
                return;
            }

            // 应用高亮效果（直接使用已有的高亮方法）
            applyHighlightEffect(targetView);

            // 获取ScrollView
            ViewParent parent = container.getParent();
            // Walks up to the nearest ScrollView ancestor at any depth.
            while (parent != null && !(parent instanceof ScrollView)) {
                parent = parent.getParent();
            }

            if (parent instanceof ScrollView) {
                final ScrollView scrollView = (ScrollView) parent;

                // 计算目标位置
                int[] targetLocation = new int[2];
                // Both positions are window coordinates. Their difference plus the current scrollY
                // gives the row's offset inside the scrolled content. Example: a row at y 900, the
                // ScrollView at y 300 and scrollY 150 give 750, and the scroll goes to 700.
                targetView.getLocationInWindow(targetLocation);
                int[] scrollViewLocation = new int[2];
                scrollView.getLocationInWindow(scrollViewLocation);

                // 计算相对于ScrollView的Y坐标
                final int targetScrollY = targetLocation[1] - scrollViewLocation[1] + scrollView.getScrollY();

                // 执行滚动 - 滚动到位置-50像素，使目标位置不在顶部
                scrollView.post(new Runnable() {
                    // Posted so the smooth scroll starts after pending layout work.
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, targetScrollY - 50);
                        Logger.debug("FixedLatestAlarmsAdapter", "scrollToPosition: 滚动到位置=" + targetScrollY);
                    }
                });
            } else {
                Logger.debug("FixedLatestAlarmsAdapter", "scrollToPosition: 未找到ScrollView");
            }
        } catch (Exception e) {
            Logger.debug("FixedLatestAlarmsAdapter", "scrollToPosition异常: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 高亮显示指定警情
     */
    public void highlightAlarm(String alarmId) {
        Logger.debug("FixedLatestAlarmsAdapter", "highlightAlarm: 准备高亮警情，ID=" + alarmId);

        // An empty id returns before clearHighlight, so any current highlight stays.
        if (TextUtils.isEmpty(alarmId)) {
            Logger.debug("FixedLatestAlarmsAdapter", "highlightAlarm: alarmId为空");
            return;
        }

        // 清除之前的高亮
        clearHighlight();

        // 保存高亮的警情ID
        highlightedAlarmId = alarmId;
        // Set before the lookup and re-render so that a setData during the highlight keeps the
        // expanded state.
        isHighlighting = true; // 设置高亮状态标志

        // 在current list中查找索引
        int foundPosition = -1;
        for (int i = 0; i < alarms.size(); i++) {
            // The first record whose id string matches wins.
            if (String.valueOf(alarms.get(i).getId()).equals(alarmId)) {
                foundPosition = i;
                break;
            }
        }

        if (foundPosition == -1) {
            Logger.debug("FixedLatestAlarmsAdapter", "highlightAlarm: 未找到警情，ID=" + alarmId);
            // A miss resets the flag, but highlightedAlarmId stays set. If a later setData brings
            // in a record with that id, notifyDataChanged highlights it when it renders.
            isHighlighting = false; // 重置高亮状态
            return;
        }

        Logger.debug("FixedLatestAlarmsAdapter", "highlightAlarm: 找到警情，位置=" + foundPosition);

        // 警情在第3条之后时，强制展开列表
        if (foundPosition >= 3) {
            // Indexes 0 to 2 are visible when collapsed, so only index 3 or more needs expansion.
            // The arrow is rotated to match, as toggleExpandState would do.
            Logger.debug("FixedLatestAlarmsAdapter", "highlightAlarm: 警情在第3条之后，强制展开列表");
            expanded = true;
            if (arrowView != null) {
                arrowView.setRotation(180);
            }
        }

        // 强制重新绘制列表
        notifyDataChanged();

        // 延迟滚动到该位置
        if (container != null) {
            // notifyDataChanged has already posted a highlight-and-scroll for the matching row;
            // this posts a second direct scroll to the same index.
            final int position = foundPosition;
            // 延迟执行，确保视图已完成布局
            container.post(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(position);
                }
            });
        }
    }

    /**
     * 清除高亮显示
     */
    public void clearHighlight() {
        // 清除之前高亮视图的样式
        if (highlightedView != null) {
            // Restores the normal background but leaves isHighlighting alone; only the reset timer
            // and a failed lookup clear that flag.
            highlightedView.setBackgroundResource(R.drawable.bg_alarm_item_normal);
            highlightedView = null;
        }
        highlightedAlarmId = null;
    }

    /**
     * 创建警情项视图
     */
    private View createAlarmItemView(FireAlarmBean alarm) {
        // A null record returns null and its row is skipped by notifyDataChanged.
        if (alarm == null) {
            Logger.debug("FixedLatestAlarmsAdapter", "createAlarmItemView: 警情对象为null");
            return null;
        }

        Logger.debug("FixedLatestAlarmsAdapter", "createAlarmItemView: 创建警情项视图，ID=" + alarm.getId());

        try {
            // 加载警情项布局
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_compact_alarm, container, false);

            // 添加调试日志
            Logger.debug("FixedLatestAlarmsAdapter", "createAlarmItemView: 使用XML中设置的固定高度85dp");

            // 查找各个视图
            TextView tvStationName = itemView.findViewById(R.id.tv_station_name);
            // The container is passed as the parent so the row's XML layout params apply, with
            // attachToRoot false because notifyDataChanged adds the row itself.
            TextView tvAlarmAddress = itemView.findViewById(R.id.tv_alarm_address);
            TextView tvCallerInfo = itemView.findViewById(R.id.tv_caller_info);
            TextView tvAlarmTime = itemView.findViewById(R.id.tv_alarm_time);
            TextView tvAlarmStatus = itemView.findViewById(R.id.tv_alarm_status);
            FrameLayout flQuickLocate = itemView.findViewById(R.id.fl_quick_locate);

            // 设置数据
            // 对于消防员，使用自己的站点名；对于居民/用户，使用警情记录中的消防站名
            String stationNameToDisplay = "报警信息"; // 默认值

            // This inner try means a failure while reading the role or the station still falls
            // through to the record's own names.
            try {
                // 获取当前用户信息
                UserBean currentUser = null;
                if (App.getInstance() != null) {
                    currentUser = App.getInstance().getUserBean();
                }

                // 检查是否是消防员
                if (currentUser != null && RoleUtils.resolveRoleType(currentUser) == RoleUtils.RoleType.FIREMAN) {
                    // 消防员角色，获取当前消防站点名称
                    if (App.getInstance().getStation() != null && !TextUtils.isEmpty(App.getInstance().getStation().getName())) {
                        // For a fireman the app's current station name replaces whatever the
                        // record says.
                        stationNameToDisplay = App.getInstance().getStation().getName();
                        Logger.debug("FixedLatestAlarmsAdapter", "createAlarmItemView: 消防员角色，使用当前站点: " + stationNameToDisplay);
                    } else {
                        Logger.debug("FixedLatestAlarmsAdapter", "createAlarmItemView: 消防员角色但当前站点信息为空");
                    }
                }
            } catch (Exception e) {
                Logger.debug("FixedLatestAlarmsAdapter", "createAlarmItemView: 获取消防员站点信息异常: " + e.getMessage());
            }

            // 如果不是消防员或当前站点信息为空，使用警情记录中的消防站名
            if ("报警信息".equals(stationNameToDisplay)) {
                // 优先使用警情记录中的stationName字段
                if (!TextUtils.isEmpty(alarm.getStationName())) {
                    // The default text still being in place means no fireman station was used. The
                    // record's station name comes first, then the first firehouse entry's name;
                    // otherwise the default stays.
                    stationNameToDisplay = alarm.getStationName();
                }
                // 如果stationName为空，尝试从firehouse列表中获取
                else if (alarm.getFirehouse() != null && !alarm.getFirehouse().isEmpty() &&
                        alarm.getFirehouse().get(0) != null &&
                        !TextUtils.isEmpty(alarm.getFirehouse().get(0).getName())) {
                    stationNameToDisplay = alarm.getFirehouse().get(0).getName();
                }
            }

            tvStationName.setText(stationNameToDisplay);
            tvAlarmAddress.setText(!TextUtils.isEmpty(alarm.getAddress()) ? alarm.getAddress() : "未知地址");
            tvAlarmTime.setText(!TextUtils.isEmpty(alarm.getAlarmTime()) ? alarm.getAlarmTime() : "未知时间");
            tvCallerInfo.setText(!TextUtils.isEmpty(alarm.getCaller()) ? alarm.getCaller() : "未知");

            // 设置状态
            updateStatusView(alarm.getStatus(), tvAlarmStatus);

            // 设置点击事件 - 打开警情详情页
            itemView.setOnClickListener(new View.OnClickListener() {
                // Each row's listener captures its own record, so the tap opens that record.
                @Override
                public void onClick(View v) {
                    openFireDetailPage(alarm);
                }
            });

            // 设置快速定位按钮点击事件
            if (flQuickLocate != null) {
                flQuickLocate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 通过广播发送定位请求
                        Intent intent = new Intent("com.dev.fire.locateAlarm");
                        // The record goes out serialized as JSON under the "alarmJson" extra with
                        // the broadcast action above; context.sendBroadcast delivers it to
                        // whatever receivers are registered for that action.
                        intent.putExtra("alarmJson", JsonUtils.toJson(alarm));
                        context.sendBroadcast(intent);
                    }
                });
            }

            return itemView;
        } catch (Exception e) {
            Logger.debug("FixedLatestAlarmsAdapter", "createAlarmItemView异常: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 更新状态视图
     */
    private void updateStatusView(int status, TextView tvStatus) {
        // Status codes 0 to 3 get their own label and color; any other value shows the unknown
        // label in the same gray as code 3.
        if (tvStatus == null) return;

        int statusColor;
        String statusText;

        switch (status) {
            case 0:
                statusText = "待接警";
                statusColor = 0xFFF82400;  // 红色
                break;
            case 1:
                statusText = "已接警";
                statusColor = 0xFF4C95FF;  // 蓝色
                break;
            case 2:
                statusText = "已出警";
                statusColor = 0xFFF5A623;  // 橙色
                break;
            case 3:
                statusText = "已完成";
                statusColor = 0xFF999999; // 灰色
                break;
            default:
                statusText = "未知";
                statusColor = 0xFF999999; // 灰色
                break;
        }
        tvStatus.setText(statusText);
        tvStatus.setTextColor(statusColor);
    }

    /**
     * 打开火警详情页
     */
    private void openFireDetailPage(FireAlarmBean alarm) {
        // A missing App instance throws inside this try and ends in the failure toast; a null user
        // only logs.
        try {
            UserBean user = App.getInstance().getUserBean();
            if (user == null) {
                Logger.debug("FixedLatestAlarmsAdapter", "openFireDetailPage: 用户未登录");
                return;
            }

            Intent intent;
            RoleUtils.RoleType roleType = RoleUtils.resolveRoleType(user);
            Logger.debug("FixedLatestAlarmsAdapter", "openFireDetailPage: 用户角色=" + roleType);

            // For a guest, status 2 or higher opens a read-only view and lower statuses open the
            // editable supplement screen. Example: a guest whose own record has status 2 gets
            // FireDetailFiremenActivity with isEdit false and the id as a string, not the JSON,
            // and then fromType 1.
            if (roleType == RoleUtils.RoleType.GUEST) {
                // 报警人：未接警可完善，已接警只能查看
                intent = new Intent(context, LoginSupplementDataActivity.class);
                if (alarm.getStatus() >= 2) {
                    intent.putExtra("isEdit", false);

                    // 自己上报的警情，使用 FireDetailFiremenActivity 查看
                    if (TextUtils.equals(currentUserId, alarm.getCallerId())) {
                        intent =  new Intent(context, FireDetailFiremenActivity.class);
                        intent.putExtra("isEdit", false);
                        intent.putExtra("firealarmId", ""+alarm.getId());
                    } else {
                        String alarmJson = JsonUtils.toJson(alarm);
                        intent.putExtra("alarmJson", alarmJson);
                    }

                } else {    // 待接警
                    intent.putExtra("isEdit", true);
                    String alarmJson = JsonUtils.toJson(alarm);
                    intent.putExtra("alarmJson", alarmJson);
                }
                // fromType goes onto whichever intent the branch above chose.
                intent.putExtra("fromType", 1);
                context.startActivity(intent);
            } else if (roleType == RoleUtils.RoleType.FIREMAN) {
                // 消防员：进入详情页

                // 如果状态为待接警，且是自己上报的，那么跳转到完善信息界面
                intent = new Intent(context, FireDetailAdminActivity.class);
                // Status 0 or 1 on the user's own record opens the editable supplement screen;
                // every other case opens the admin detail screen. Both carry the record JSON.
                if (alarm.getStatus() < 2) {
                    if (TextUtils.equals(currentUserId, alarm.getCallerId())) {
                        intent = new Intent(context, LoginSupplementDataActivity.class);
                        intent.putExtra("isEdit", true);
                        intent.putExtra("fromType", 1);
                    }
                }
                String alarmJson = JsonUtils.toJson(alarm);
                intent.putExtra("alarmJson", alarmJson);
                context.startActivity(intent);

            } else if (roleType == RoleUtils.RoleType.SUPER_ADMIN ||
                    roleType == RoleUtils.RoleType.GENERAL_ADMIN ||
                    roleType == RoleUtils.RoleType.DISTRICT_OFFICER ||
                    roleType == RoleUtils.RoleType.DISPATCH_CENTER ||
                    roleType == RoleUtils.RoleType.PLATFORM_MANAGE_CENTER) {
                // 超级管理员、普通管理员、区域主管、指挥中心，平台管理中心，进入详情页

                // 如果状态为待接警，且是自己上报的，那么跳转到完善信息界面
                intent = new Intent(context, FireDetailAdminActivity.class);
                // The admin-type roles use exactly the same rule as the fireman branch above.
                if (alarm.getStatus() < 2) {
                    if (TextUtils.equals(currentUserId, alarm.getCallerId())) {
                        intent = new Intent(context, LoginSupplementDataActivity.class);
                        intent.putExtra("isEdit", true);
                        intent.putExtra("fromType", 1);
                    }
                }
                String alarmJson = JsonUtils.toJson(alarm);
                intent.putExtra("alarmJson", alarmJson);
                context.startActivity(intent);
            } else {
                // 其他角色无权限查看
                ToastUtils.show("当前角色无权限查看");
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent shows a generic toast instead of
            // propagating.
            Logger.debug("FixedLatestAlarmsAdapter", "openFireDetailPage异常: " + e.getMessage());
            ToastUtils.show("打开详情页失败");
        }
    }

    /**
     * dp转px
     */
    private int dpToPx(int dp) {
        // Rounds dp times density. Example: 80dp at density 2.75 gives 220px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 为指定视图应用高亮效果
     */
    final void applyHighlightEffect(View targetView) {
        if (targetView == null) {
            return;
        }

        // Shared with clearHighlight and with the reset timer below, which both check or clear it.
        highlightedView = targetView; // 保存高亮视图引用

        // 应用高亮背景（红色框）
        targetView.setBackgroundResource(R.drawable.bg_alarm_item_highlight);

        // 设置定时器，5秒后自动取消高亮
        targetView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timer acts only if this view is still the highlighted one. A later highlight
                // on another view, or a clearHighlight, turns it into a no-op, so a stale timer
                // cannot clear a newer highlight's state.
                if (highlightedView == targetView) {
                    // 恢复正常背景
                    targetView.setBackgroundResource(R.drawable.bg_alarm_item_normal);
                    // 清除高亮视图引用和高亮警情ID
                    highlightedView = null;
                    highlightedAlarmId = null;
                    // Once this flag is false, the next setData collapses the list again.
                    isHighlighting = false; // 重置高亮状态标志，允许列表恢复默认行为
                    Logger.debug("FixedLatestAlarmsAdapter", "applyHighlightEffect: 高亮结束，允许列表折叠");
                }
            }
        }, 5000); // 5秒

        Logger.debug("FixedLatestAlarmsAdapter", "applyHighlightEffect: 已应用红色高亮效果，3秒后自动取消");
    }
}
