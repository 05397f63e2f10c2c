/*
 * Holds a chain of pay ways, from the owning one down to deeper channel picks, as a singly linked
 * list that can pass through a Parcel. link() builds a chain from its arguments in order. The
 * parcel constructor reads the bean and the next node in the same order that writeToParcel writes
 * them, so the rest of the chain is nested recursively.
 */
package com.weldania.smsdk.pay.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldania.base.pay.PayWayBean;

/**
 * 支付方式链
 */
public class PayWayLinker implements Parcelable {

    PayWayBean bean;
    PayWayLinker next;

    public PayWayLinker(PayWayBean bean) {
        this.bean = bean;
    }

    protected PayWayLinker(Parcel in) {
        bean = in.readParcelable(PayWayBean.class.getClassLoader());
        next = in.readParcelable(PayWayLinker.class.getClassLoader());
    }

    /**
     * 将多个支付方式依次串成链表，返回链头
     */
    public static PayWayLinker link(PayWayBean... payWayBeans) {
        // Nodes are appended in argument order, and null beans still get a node. With no
        // arguments, the loop never runs and the result is null.
        PayWayLinker payWayLinker = null;
        PayWayLinker head = null;
        for (PayWayBean bean:
             payWayBeans) {
            if (payWayLinker == null) {
                payWayLinker = new PayWayLinker(bean);
                head = payWayLinker;
            } else {
                payWayLinker.next = new PayWayLinker(bean);
                payWayLinker = payWayLinker.next;
            }
        }
        return head;
    }

    public static final Creator<PayWayLinker> CREATOR = new Creator<PayWayLinker>() {
        @Override
        public PayWayLinker createFromParcel(Parcel in) {
            return new PayWayLinker(in);
        }

        @Override
        public PayWayLinker[] newArray(int size) {
            return new PayWayLinker[size];
        }
    };

    public PayWayBean getBean() {
        return bean;
    }

    public PayWayLinker getNext() {
        return next;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bean, flags);
        // A null next ends the chain, and reading it back gives null again.
        dest.writeParcelable(next, flags);
    }
}
