package com.garnelor.mds.appbrvm;

/**
 * Line chart of one company's price series over the last year: GraphFyear's chart, posted to
 * Config.URL_GRAP_YEAR.
 */
public class GraphOyear extends GraphFyear {

    public GraphOyear() {}

    public GraphOyear(String id) {
        super(id);
    }

    @Override
    String address() {
        return Config.URL_GRAP_YEAR;
    }
}
