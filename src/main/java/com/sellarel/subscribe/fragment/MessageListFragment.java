/*
 * Shows a paged, pull-to-refresh list of messages for one account and optional service group, and
 * opens a message's detail screen when a row is tapped. onViewCreated binds the view, wires the
 * refresh listener and adapter, then loads the first page. Each load goes through requestMessages,
 * which asks MessageController and hands the result to the shared adapter. Events from the default
 * EventBus either reload the first page or re-fetch a single row in place through
 * refreshMessageAt. updateEmptyView runs after every reply so that either the list or the empty
 * view is shown.
 */
package com.sellarel.subscribe.fragment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.sellarel.event.RefreshEvent;
import com.sellarel.framework.base.BaseFragment;
import com.sellarel.framework.util.DateUtil;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.subscribe.MessageDetailActivity;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.adapter.MessageAdapter;
import com.sellarel.subscribe.bean.Message2;
import com.sellarel.subscribe.bean.ServiceGroup;
import com.sellarel.subscribe.databinding.FragmentMyMsgBinding;
import com.sellarel.subscribe.controller.MessageController;
import com.sellarel.subscribe.event.MessageResultEvent;
import com.sellarel.subscribe.callback.ServiceGroupHost;
import com.sellarel.widget.BaseRecyclerAdapter;
import com.sellarel.widget.FullyLinearLayoutManager;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表。
 */
public class MessageListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ScrollView> {

    /**
     * Set in onViewCreated; every handler that touches the views assumes that has already run.
     */
    private FragmentMyMsgBinding binding;
    /**
     * Created once in setupRecyclerView and kept when the view is rebuilt, so the loaded items
     * outlive the view.
     */
    private MessageAdapter adapter;

    private Account account;
    private ServiceGroup serviceGroup;

    /**
     * The two argument keys must match the ones onCreateView reads back.
     */
    public static MessageListFragment newInstance(Account account, ServiceGroup serviceGroup) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle bundle = new Bundle(2);
        bundle.putSerializable("Account:current_account", account);
        bundle.putSerializable("ServiceGroup", serviceGroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be built through newInstance.
        account = (Account) getArguments().getSerializable("Account:current_account");
        serviceGroup = (ServiceGroup) getArguments().getSerializable("ServiceGroup");
        return inflater.inflate(R.layout.fragment_my_msg, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = DataBindingUtil.bind(view);
        binding.pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        binding.pullToRefresh.setOnRefreshListener(this);
        setupRecyclerView();

        // true selects the first page through adapter.getPage.
        loadMessages(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check prevents a second registration when the fragment is attached again, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The header is closed right after the request is sent; handleMessages closes it again
        // only if it is still refreshing.
        loadMessages(true);
        refreshView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Posting to the list's queue sets the label on the UI thread after the current frame.
        binding.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                binding.pullToRefresh.getLoadingLayoutProxy().setLastUpdatedLabel(getLastUpdatedText());
            }
        });
        loadMessages(false);
        refreshView.onRefreshComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageResultEvent event) {
        // A null event, a successful result or one without a message reloads the whole first page.
        // Only a failed result that names a message re-fetches that single row.
        if (event == null || event.isSuccess() || event.getMessage() == null) {
            loadMessages(true);
            return;
        }

        // 刷新ID相关消息的第一条
        int position = -1;
        // position tracks the index of the current item; the loop stops at the first matching id,
        // so duplicates beyond it are left unchanged.
        for (Message2 message : adapter.getItems()) {
            position += 1;
            if (message.getId() == event.getMessage().getId()) {
                refreshMessageAt(position);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        if (event != null) {
            loadMessages(true);
        }
    }

    private String getLastUpdatedText() {
        String time = DateUtil.format(System.currentTimeMillis(), DateUtil.FORMAT_DATE);
        // The format string is looked up by the resource name "last_updated" and receives today's
        // date in DateUtil.FORMAT_DATE form.
        return String.format(getResources().getString(ResourceUtils.getStringId(getActivity(), "last_updated")), time);
    }

    public void loadMessages(boolean isFirstPage) {
        // adapter.getPage turns the flag into the page argument for the request.
        requestMessages(adapter.getPage(isFirstPage));
    }

    private void requestMessages(Integer page) {
        // A missing group is sent as type -1.
        int typeId = serviceGroup == null ? -1 : serviceGroup.getId();
        // The host activity must implement ServiceGroupHost, or this cast throws
        // ClassCastException.
        Integer departmentId = ((ServiceGroupHost) getActivity()).getDepartmentId();
        addSubscription(
                MessageController.fetchMessages(account.getAccessToken(), typeId, departmentId, null, page, null)
                        .subscribe(new ResultDispatchSubscriber(getContext()) {
                            @Override
                            public void onNext(Object o) {
                                // The controller's stream is expected to emit a List of Message2;
                                // any other type fails this cast.
                                handleMessages((List<Message2>) o);
                            }

                            public void handleMessages(List<Message2> messages) {
                                if (binding.pullToRefresh.isRefreshing()) {
                                    binding.pullToRefresh.onRefreshComplete();
                                }
                                adapter.setItems(messages);
                                updateEmptyView();
                            }
                        })
        );
    }

    private void refreshMessageAt(int position) {
        // Builds the same query as requestMessages, but passes 1 and the row index in place of the
        // page.
        int typeId = serviceGroup == null ? -1 : serviceGroup.getId();
        Integer departmentId = ((ServiceGroupHost) getActivity()).getDepartmentId();
        addSubscription(
                MessageController.fetchMessages(account.getAccessToken(), typeId, departmentId, 1, null, position)
                        .subscribe(new ResultDispatchSubscriber(getContext()) {
                            @Override
                            public void onNext(Object o) {
                                handleMessages((List<Message2>) o);
                            }

                            public void handleMessages(List<Message2> messages) {
                                if (binding.pullToRefresh.isRefreshing()) {
                                    binding.pullToRefresh.onRefreshComplete();
                                }
                                // An empty reply leaves the row as it is. Only the replaced row is
                                // notified, so the rest of the list is not rebound.
                                if (!messages.isEmpty()) {
                                    // Writes directly into the adapter's list at the row found by
                                    // onEventMainThread, so that index must still be valid when
                                    // the reply arrives.
                                    adapter.getItems().set(position, messages.get(0));
                                    adapter.notifyItemChanged(position);
                                }
                                updateEmptyView();
                            }
                        })
        );
    }

    private void updateEmptyView() {
        // Exactly one of the two views is visible: a count of 0 shows emptyView and hides the
        // pull-to-refresh list, and any positive count does the opposite.
        binding.emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        binding.pullToRefresh.setVisibility(adapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
    }

    private void setupRecyclerView() {
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        if (adapter == null) {
            adapter = new MessageAdapter();
        }

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object o) {
                // Only Message2 rows open the detail screen; any other object is ignored. A
                // missing group is passed to it as -1, matching requestMessages.
                if (o != null && o instanceof Message2) {
                    Message2 message = (Message2) o;
                    MessageDetailActivity.start(getActivity(), account, serviceGroup == null ? -1 : serviceGroup.getId(),
                            message);
                }
            }
        });

        binding.recyclerView.setAdapter(adapter);
    }

}
