package com.garnelor.mds.appbrvm;

/**
 * The member's figures from the user reader: cash (money, total_money) and portfolio value
 * (wallet, portef), or "--" when the server has none.
 */
public class UserDetails {

    private String money;
    private String wallet;

    public UserDetails() {

    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }
}
