package com.mitano.connect.model.reward;

/**
 * A place won on a leaderboard, shown on the rewards screen. The id is the leaderboard's, so a
 * tap opens that leaderboard; type is the leaderboard type and picks the icon and title.
 */
public class Reward {

    private int id;
    private String name;
    private int place;
    private int type;

    public Reward(int id, String name, int place, int type) {
        this.id = id;
        this.name = name;
        this.place = place;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPlace() {
        return place;
    }

    public int getType() {
        return type;
    }
}
