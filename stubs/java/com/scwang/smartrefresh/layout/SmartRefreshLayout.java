// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh:SmartRefreshLayout, JCenter-only, not served
// here): only the members this app calls, written from its callers.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A vertical layout around one content child. The header (from the default header creator) sits above the
 * content and the footer (from the default footer creator) below it; both are hidden until a refresh or a load
 * runs. Refreshing and loading are started from code (autoRefresh, autoLoadMore); there is no pull gesture.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static final float DEFAULT_HEADER_HEIGHT_DP = 100f;
    private static final float DEFAULT_FOOTER_HEIGHT_DP = 60f;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * An empty kernel gives a header or footer nothing to call back through, unlike the library's
     * kernel, which lets it move the spinner or change the layout's state.
     */
    private final RefreshKernel mKernel = new RefreshKernel() {
    };

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private boolean mComponentsAdded;
    private int mHeaderHeight;
    private int mFooterHeight;

    private RefreshState mState = RefreshState.None;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    /**
     * Reads none of the layout's own XML attributes, such as srlEnableLoadMore, unlike the
     * library, which takes its settings from them.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = Math.round(DEFAULT_HEADER_HEIGHT_DP * density);
        mFooterHeight = Math.round(DEFAULT_FOOTER_HEIGHT_DP * density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content takes whatever height the header and footer leave.
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content shares a LinearLayout with the header and footer, so it shrinks while
            // either is visible, where the library's layout moves the content aside instead.
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            params.height = 0;
            params.weight = 1;
            content.setLayoutParams(params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addComponents();
    }

    /**
     * Builds the header and footer from the default creators once, and adds their views hidden.
     */
    private void addComponents() {
        if (mComponentsAdded) {
            return;
        }
        mComponentsAdded = true;
        // The header's getSpinnerStyle is never asked, so every header sits above the content in
        // the same way, whatever style it reports, while the library places it by that style.
        if (mRefreshHeader == null && sHeaderCreator != null) {
            mRefreshHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            View view = mRefreshHeader.getView();
            view.setVisibility(GONE);
            addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
            mRefreshHeader.onInitialized(mKernel, mHeaderHeight, mHeaderHeight);
        }
        if (mRefreshFooter == null && sFooterCreator != null) {
            mRefreshFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            View view = mRefreshFooter.getView();
            view.setVisibility(GONE);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight));
            mRefreshFooter.onInitialized(mKernel, mFooterHeight, mFooterHeight);
        }
    }

    private void notifyStateChanged(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, oldState, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, oldState, state);
        }
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    /**
     * @param heightDp the footer's height in dp; 0 leaves no room for a footer
     */
    public SmartRefreshLayout setFooterHeight(float heightDp) {
        mFooterHeight = Math.round(heightDp * getResources().getDisplayMetrics().density);
        if (mRefreshFooter != null) {
            View view = mRefreshFooter.getView();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = mFooterHeight;
            view.setLayoutParams(params);
            mRefreshFooter.onInitialized(mKernel, mFooterHeight, mFooterHeight);
        }
        return this;
    }

    /**
     * Shows the header and starts refreshing, as if the user had pulled down and let go.
     *
     * @return false if a refresh or a load is already running
     */
    public boolean autoRefresh() {
        // Every step of this call runs at once, with no animation, so onRefresh has run before
        // autoRefresh returns, while the library first animates the header open and only then
        // starts the refresh.
        if (mState != RefreshState.None) {
            return false;
        }
        addComponents();
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setVisibility(VISIBLE);
            mRefreshHeader.onMoving(false, 1f, mHeaderHeight, mHeaderHeight, mHeaderHeight);
        }
        notifyStateChanged(RefreshState.PullDownToRefresh);
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(this, mHeaderHeight, mHeaderHeight);
        }
        notifyStateChanged(RefreshState.Refreshing);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, mHeaderHeight, mHeaderHeight);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        return true;
    }

    /**
     * Ends a running refresh: the header shows its finished state for as long as its onFinish asks, then hides.
     * Refreshed data starts over, so "no more data" is cleared.
     */
    public SmartRefreshLayout finishRefresh() {
        if (mState != RefreshState.Refreshing) {
            return this;
        }
        notifyStateChanged(RefreshState.RefreshFinish);
        int delay = mRefreshHeader != null ? mRefreshHeader.onFinish(this, true) : 0;
        if (mNoMoreData) {
            mNoMoreData = false;
            if (mRefreshFooter != null) {
                mRefreshFooter.setNoMoreData(false);
                mRefreshFooter.getView().setVisibility(GONE);
            }
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.RefreshFinish) {
                    return;
                }
                if (mRefreshHeader != null) {
                    mRefreshHeader.onMoving(false, 0f, 0, mHeaderHeight, mHeaderHeight);
                    mRefreshHeader.getView().setVisibility(GONE);
                }
                notifyStateChanged(RefreshState.None);
            }
        }, Math.max(delay, 0));
        return this;
    }

    /**
     * Shows the footer and starts loading more, as if the user had pulled up and let go.
     *
     * @return false if loading more is disabled, all data is loaded, or a refresh or a load is already running
     */
    public boolean autoLoadMore() {
        // As with autoRefresh, each step runs at once with no animation, so onLoadMore has run
        // before this returns, unlike the library's animated footer.
        if (!mEnableLoadMore || mNoMoreData || mState != RefreshState.None) {
            return false;
        }
        addComponents();
        if (mRefreshFooter != null) {
            mRefreshFooter.getView().setVisibility(VISIBLE);
            mRefreshFooter.onMoving(false, 1f, mFooterHeight, mFooterHeight, mFooterHeight);
        }
        notifyStateChanged(RefreshState.PullUpToLoad);
        if (mRefreshFooter != null) {
            mRefreshFooter.onReleased(this, mFooterHeight, mFooterHeight);
        }
        notifyStateChanged(RefreshState.Loading);
        if (mRefreshFooter != null) {
            mRefreshFooter.onStartAnimator(this, mFooterHeight, mFooterHeight);
        }
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    /**
     * Ends a running load after {@code delayed} ms: the footer shows its finished state for as long as its onFinish
     * asks, then hides. With {@code noMoreData} the footer is told so and stays shown, and autoLoadMore does nothing
     * until the next finished refresh.
     */
    public SmartRefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Loading) {
                    return;
                }
                notifyStateChanged(RefreshState.LoadFinish);
                int delay = mRefreshFooter != null ? mRefreshFooter.onFinish(SmartRefreshLayout.this, success) : 0;
                if (noMoreData) {
                    mNoMoreData = true;
                    if (mRefreshFooter != null) {
                        mRefreshFooter.setNoMoreData(true);
                    }
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mState != RefreshState.LoadFinish) {
                            return;
                        }
                        if (mRefreshFooter != null && !mNoMoreData) {
                            mRefreshFooter.onMoving(false, 0f, 0, mFooterHeight, mFooterHeight);
                            mRefreshFooter.getView().setVisibility(GONE);
                        }
                        notifyStateChanged(RefreshState.None);
                    }
                }, Math.max(delay, 0));
            }
        }, Math.max(delayed, 0));
        return this;
    }
}
