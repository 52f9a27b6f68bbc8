package com.garnelor.mds.appbrvm;

/**
 * Page 0 ("BRVM") of FragmentNews: the exchange's news, the list that BvNewsFragment shows (its
 * layout is fm_my_news_recycle), under the name FragmentNews gives it.
 */
public class MyNewsFragment extends BvNewsFragment {
}
