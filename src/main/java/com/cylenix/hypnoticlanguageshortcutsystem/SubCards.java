/*
 * Holds one public comma-separated string with three entries.
 */
package com.cylenix.hypnoticlanguageshortcutsystem;

public class SubCards 
{
	 public String imagination1 = "blank,Imagine,blank";
}
