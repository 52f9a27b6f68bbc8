package com.garnelor.mds.appbrvm;

/**
 * Line chart of one index over the last year: BvGraphFyear's chart, posted to
 * Config.URL_GRAP_BYEAR.
 */
public class BvGraphNyear extends BvGraphFyear {

    public BvGraphNyear() {}

    public BvGraphNyear(String sid) {
        super(sid);
    }

    @Override
    String address() {
        return Config.URL_GRAP_BYEAR;
    }
}
