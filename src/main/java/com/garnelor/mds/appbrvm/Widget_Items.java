/*
 * Holds a percentage, price and date as public strings.
 */
package com.garnelor.mds.appbrvm;

public class Widget_Items {

	public String pourcentage,cours,date;

}
