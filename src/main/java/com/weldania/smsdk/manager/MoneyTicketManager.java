/*
 * Process-wide holder for a list of MoneyTicketBean plus a ticket count and type that callers set
 * and read back. It does no computation of its own.
 */
package com.weldania.smsdk.manager;

import com.weldania.smsdk.bean.MoneyTicketBean;

import java.util.ArrayList;
import java.util.List;

public class MoneyTicketManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile MoneyTicketManager instance;

    private List<MoneyTicketBean> tickets = new ArrayList<>();
    private int ticketCount;
    private int ticketType;

    private MoneyTicketManager() {
    }

    public static MoneyTicketManager getInstance() {
        if (instance == null) {
            synchronized (MoneyTicketManager.class) {
                if (instance == null) {
                    instance = new MoneyTicketManager();
                }
            }
        }
        return instance;
    }

    public List<MoneyTicketBean> getTickets() {
        return tickets;
    }

    /**
     * Clears this same list and then copies into it, so the list returned by getTickets stays the
     * same object and sees later updates. A null argument makes addAll throw after the clear has
     * already emptied the list.
     */
    public void setTickets(List<MoneyTicketBean> tickets) {
        this.tickets.clear();
        this.tickets.addAll(tickets);
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }
}
