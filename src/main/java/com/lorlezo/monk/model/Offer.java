/*
 * Keeps the plans read from the server as fixed string records, and holds them in two static lists
 * that the whole process shares. Offers are appended through the add methods and read back through
 * the getters, which hand out the live lists. clearAll empties both lists together.
 */
package com.lorlezo.monk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One offer (plan) that the server lists, and the two lists of them that the app keeps:
 * "Pray for me" and "Pray for my wish".
 */
public class Offer implements Serializable {

    /**
     * Because the list is static, every screen sees the same one, and callers that change the
     * returned list change it here too. Screens and tests pick offers by their position in it.
     */
    private static List<Offer> prayForMe = new ArrayList<>();
    private static List<Offer> prayForMyWish = new ArrayList<>();

    private String offerId;
    private String title;
    private String cost;
    private String duration;
    private String repetition;

    public Offer(String offerId, String title, String cost, String duration, String repetition) {
        this.offerId = offerId;
        this.title = title;
        this.cost = cost;
        this.duration = duration;
        this.repetition = repetition;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getTitle() {
        return title;
    }

    public String getCost() {
        return cost;
    }

    public String getDuration() {
        return duration;
    }

    public String getRepetition() {
        return repetition;
    }

    public static List<Offer> getPrayForMe() {
        return prayForMe;
    }

    public static List<Offer> getPrayForMyWish() {
        return prayForMyWish;
    }

    /**
     * Appends without checking for duplicates, so the same offer added twice is listed twice, and
     * a position shifts when an earlier add is missing.
     */
    public static void addPrayForMe(Offer offer) {
        prayForMe.add(offer);
    }

    public static void addPrayForMyWish(Offer offer) {
        prayForMyWish.add(offer);
    }

    /**
     * Empties the two lists together, so neither can keep offers from an earlier load.
     */
    public static void clearAll() {
        prayForMe.clear();
        prayForMyWish.clear();
    }
}
