/*
 * Carries one prayer as the server's strings, together with the Offer it was bought with. It also
 * keeps three static lists, one for each status, which their setters replace whole and their
 * getters return as they are. createPlan reorders a prayer's plan fields into an Offer, so that
 * the prayer can point at it and a row can show that offer's title, repetition and duration.
 */
package com.lorlezo.monk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the user's prayers (a wish), and the three lists of them that My Prayers shows:
 * new (status 1), incomplete (status 2) and completed (status 3).
 */
public class Prayer {

    private static List<Prayer> newPrayers = new ArrayList<>();
    private static List<Prayer> incompletePrayers = new ArrayList<>();
    private static List<Prayer> completedPrayers = new ArrayList<>();

    private String wishId;
    /**
     * Holds the whole offer rather than its id, so a row reads the title, repetition and duration
     * from here.
     */
    private Offer type;
    private String transactionId;
    private String wishDate;
    private String userId;
    /**
     * The counts and the status stay unparsed strings, so any arithmetic or status comparison is
     * up to the reader. For example "3" and "12" display as 3/12.
     */
    private String doneCount;
    private String totalCount;
    private String status;
    private String crd;
    private String upd;
    private String lastDate;

    public Prayer(String wishId, Offer type, String transactionId, String wishDate, String userId,
                  String doneCount, String totalCount, String status, String crd, String upd,
                  String lastDate) {
        this.wishId = wishId;
        this.type = type;
        this.transactionId = transactionId;
        this.wishDate = wishDate;
        this.userId = userId;
        this.doneCount = doneCount;
        this.totalCount = totalCount;
        this.status = status;
        this.crd = crd;
        this.upd = upd;
        this.lastDate = lastDate;
    }

    // The plan a prayer was bought with is the offer it names
    public static Offer createPlan(String duration, String offerCost, String offerId, String offerTitle,
                                   String repetition, String time) {
        // The arguments are passed in Offer's constructor order, which differs from this method's
        // order: id, title, cost, duration, repetition.
        return new Offer(offerId, offerTitle, offerCost, duration, repetition);
    }

    public Offer getType() {
        return type;
    }

    public String getDoneCount() {
        return doneCount;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getStatus() {
        return status;
    }

    public String getLastDate() {
        return lastDate;
    }

    public static List<Prayer> getNewPrayers() {
        return newPrayers;
    }

    /**
     * Swaps the reference rather than copying. Later changes to the caller's list show up here,
     * and the old list is simply dropped.
     */
    public static void setNewPrayers(List<Prayer> prayers) {
        newPrayers = prayers;
    }

    public static List<Prayer> getIncompletePrayers() {
        return incompletePrayers;
    }

    public static void setIncompletePrayers(List<Prayer> prayers) {
        incompletePrayers = prayers;
    }

    public static List<Prayer> getCompletedPrayers() {
        return completedPrayers;
    }

    public static void setCompletedPrayers(List<Prayer> prayers) {
        completedPrayers = prayers;
    }
}
