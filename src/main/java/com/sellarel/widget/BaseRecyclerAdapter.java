/*
 * Keeps its own copy of the rows' items and leaves subclasses two jobs: building a row view and
 * filling it from an item. RecyclerView asks for views through onCreateViewHolder and fills them
 * through onBindViewHolder. A tap goes through onItemClick to the registered listener.
 */
package com.sellarel.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items, one row each; a tap on a row hands its item to the listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface OnItemClickListener {

		void onItemClick(Object o);
	}

	private final List<T>		items	= new ArrayList<T>();

	private OnItemClickListener	onItemClickListener;

	/**
	 * This is the adapter's live list. Changing it directly needs a notify call afterwards, or the
	 * rows shown fall out of step with it.
	 */
	public List<T> getItems() {
		return items;
	}

	/**
	 * Shows these items in place of the ones shown.
	 */
	public void setItems(List<T> list) {
		// The incoming list's elements are copied in, so later changes to the caller's list don't
		// reach the adapter. A null list simply empties it.
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	protected abstract View createView(ViewGroup parent);

	protected abstract void bind(View view, T item);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// ViewHolder is abstract, so an empty anonymous subclass wraps the subclass's view.
		final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(createView(parent)) {
		};
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The position is read at tap time, not at creation, because the holder is reused
				// for different rows. It is NO_POSITION while the row is being removed or the data
				// has just changed, and such taps are dropped.
				int position = holder.getAdapterPosition();
				if (position != RecyclerView.NO_POSITION) {
					onItemClick(view, holder, position);
				}
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bind(holder.itemView, items.get(position));
	}

	/**
	 * A row was tapped: the listener gets its item.
	 */
	protected void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
		// Subclasses may override this to react differently. The default looks the item up by
		// position and does nothing when no listener is set.
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(items.get(position));
		}
	}
}
