/*
 * Shows book orders as the groups of an expandable list, and each order opens into the delivery
 * trace steps held by its order-handling record. ViewHolderExpandableAdapter turns group and child
 * positions into views through the create and bind methods here. getBookOrder and getRouteMessage
 * are the shared lookups that the counts, ids, data getters and binders all go through. The order
 * list is a private copy that setBookOrders refills, and the listener given to setClickListener is
 * handed to each group holder when that holder is created.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.EbusinessOrderHandleBean;
import com.tellenix.bean.StuffOrderBean;
import com.tellenix.ui.listener.ItemClickListener2;
import com.tellenix.ui.viewholder.BookOrderChildrenViewholder;
import com.tellenix.ui.viewholder.BookOrderParentViewHolder;
import com.tellenix.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class BookOrderExpandableAdapter extends ViewHolderExpandableAdapter<BookOrderParentViewHolder, BookOrderChildrenViewholder> {
    /**
     * Owned copy of the orders; only setBookOrders changes it, by clearing it and adding the new
     * list.
     */
    private final List<StuffOrderBean.BookOrderBean> bookOrders = new ArrayList<>();
    /**
     * Read only when a group holder is created, so it must be set before the list first draws its
     * groups; holders that already exist keep the listener they were given.
     */
    private ItemClickListener2<StuffOrderBean.BookOrderBean> clickListener;

    public BookOrderExpandableAdapter(List<StuffOrderBean.BookOrderBean> orders) {
        setBookOrders(orders);
    }

    public BookOrderExpandableAdapter setClickListener(ItemClickListener2<StuffOrderBean.BookOrderBean> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public void setBookOrders(List<StuffOrderBean.BookOrderBean> bookOrders) {
        // A null or empty list is ignored: the current orders stay, no change notice is sent, and
        // this method cannot clear the list.
        if (ListUtils.isEmpty(bookOrders)) {
            return;
        }

        this.bookOrders.clear();
        this.bookOrders.addAll(bookOrders);
        // Makes the list view query the counts and views again after the copy has been replaced.
        notifyDataSetChanged();

    }

    @Override
    public int getGroupCount() {
        return ListUtils.isEmpty(bookOrders) ? 0 : bookOrders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An order with no handling record, or whose trace list is null or empty, has zero
        // children and shows nothing when expanded.
        int count = 0;
        StuffOrderBean.BookOrderBean orderBean = getBookOrder(groupPosition);
        EbusinessOrderHandleBean orderHandleBean = orderBean.getEbusinessOrderHandleBean();
        if (orderHandleBean != null) {
            List<EbusinessOrderHandleBean.RouteMessage> traces = orderHandleBean.getTraces();
            if (!ListUtils.isEmpty(traces)) {
                count = traces.size();
            }
        }
        return count;
    }

    public StuffOrderBean.BookOrderBean getBookOrder(int groupPosition) {
        // Returns null only when there are no orders; on a non-empty list an out-of-range position
        // still throws from List.get.
        return ListUtils.isEmpty(bookOrders) ? null : bookOrders.get(groupPosition);
    }

    public EbusinessOrderHandleBean.RouteMessage getRouteMessage(int groupPosition, int childPosition) {
        EbusinessOrderHandleBean.RouteMessage routeMessage = null;

        final StuffOrderBean.BookOrderBean orderBean = getBookOrder(groupPosition);
        if (orderBean != null) {
            EbusinessOrderHandleBean orderHandleBean = orderBean.getEbusinessOrderHandleBean();
            if (orderHandleBean != null) {
                List<EbusinessOrderHandleBean.RouteMessage> traces = orderHandleBean.getTraces();
                // childPosition must lie within the trace list; null comes back when the order,
                // its handling record or its traces are missing.
                routeMessage = ListUtils.isEmpty(traces) ? null : traces.get(childPosition);
            }
        }

        return routeMessage;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Overrides the base class default of false so that clicks on trace rows are delivered.
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids come from the hash of the logistic number, so with stable ids on, an order
        // keeps its id when its position moves; a null number or a missing order gives 0.
        final StuffOrderBean.BookOrderBean orderBean = getBookOrder(groupPosition);
        long id = 0;
        if (orderBean != null) {
            String tmp = orderBean.getLogisticNo();
            id = tmp != null ? tmp.hashCode() : 0;
        }
        return id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the hash of the trace's accept time, or 0 when the time or the trace is
        // missing.
        EbusinessOrderHandleBean.RouteMessage routeMessage = getRouteMessage(groupPosition, childPosition);
        long id = 0;
        if (routeMessage != null) {
            String tmp = routeMessage.getAcceptTime();
            id = tmp != null ? tmp.hashCode() : 0;
        }
        return id;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getRouteMessage(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getBookOrder(groupPosition);
    }

    @Override
    public BookOrderParentViewHolder createGroupViewHolder(int i, boolean b, View view, ViewGroup viewGroup) {
        final BookOrderParentViewHolder holder = new BookOrderParentViewHolder(viewGroup);
        holder.setClickListener(clickListener);
        return holder;
    }

    @Override
    public void bindGroupViewHolder(BookOrderParentViewHolder holder, int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final StuffOrderBean.BookOrderBean item = getBookOrder(groupPosition);
        // bind and bindPosition run on every reuse, so everything a group row shows must be set
        // here and not at creation; the expanded flag is passed on as well.
        holder.bind(item);
        holder.bindPosition(groupPosition, isExpanded);
    }

    @Override
    public BookOrderChildrenViewholder createChildViewHolder(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return new BookOrderChildrenViewholder(parent);
    }

    @Override
    public void bindChildViewHolder(BookOrderChildrenViewholder holder, int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final EbusinessOrderHandleBean.RouteMessage item = getRouteMessage(groupPosition, childPosition);
        holder.bind(item);
        // Passes the child position and whether this is the group's final trace step on to the
        // holder.
        holder.bindPosition(childPosition, isLastChild);
    }
}
