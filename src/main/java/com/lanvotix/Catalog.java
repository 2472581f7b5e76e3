/*
 * Static lookup tables for item categories, with counts chosen by build flavour. counts[0] and
 * counts[2] serve the "full" flavour, and counts[1] and counts[3] serve every other flavour, while
 * names and prefixes are shared by all flavours. Each column is a category index from 0 to 2, in
 * the same order as categoryPrefixes, itemNames and fullItemNames.
 */
package com.lanvotix;

import com.lanvotix.free.BuildConfig;

public enum Catalog
{
	/**
	 * The enum declares no constants; the bare semicolon lets it hold only static members.
	 */
	;
	private static String[] categoryPrefixes={"vehicles_","animals_","vegetables_"};
	private static Integer[][] counts={{54,22,21},{15,5,5},{20,12,8},{3,3,3}};
	private static String itemNames[][]={
	{"Fire Engine", "Police Car","Airplane", "Automobile", "Sports Car", "Cistern Truck", "Sports Car", "Long Truck", "Excavator", "Van", "Garbage Truck",
	"Train", "Train", "Bicycle","Excavator", "Crane","Forklift","Excavator","Formula 1 Car","Sports Car","Dump Truck","Train","Ambulance",
	"Long Truck","Fire Engine","Ambulance","Hot Air Baloon","Hot Air Baloon","Ambulance","School Bus","City Bus","Tour Bus","Dump Truck","Double Decker Bus","SUV",
	"Bicycle","Pickup Truck","Dump Truck","Long Truck","Motorbike","Motorbike","Motorbike","Motorbike","Sailing Boat","Ship","Helicopter","Helicopter",
	"Tractor","Tractor","Tractor","Ambulance","Fire Engine","Airplane","Airplane"},
	{"Deer", "Zebra", "Pig", "Elephant", "Crab", "Rhino", "Pig", "Polar Bear", "Hippo","Hippo","Lion", "Tiger","Panda","Monkey","Dog","Fox", "Squirrel","Owl","Sheep","Chicken","Chick","Cat"},
	{"Watermelon","Apple","Corn","Banana","Broccoli","Cherry","Carrot","Lemon","Mushroom","Onion","Orange","Pineapple","Potato","Pumpkin","Radish","Spinach","Strawberry",
	"Turnip","Grape","Coconut","Lime"}	};
	private static String fullItemNames[][]={ {"Dump Truck","Police Car","Cistern Truck","Sports Car","Motorbike","Automobile","Automobile","Motorbike","Sports Car",
		"Automobile","Forklift","Sports Car","Sports Car","Van","Bicycle","Sports Car","Excavator","Excavator","Forklift","Mine Truck"},
		{"Cat","Pig","Cow","Horse","Dog","Fox","Hippo","Giraffe","Bear","Lion","Goat","Monkey"},{"Broccoli","Lemon","Mushroom","Onion","Orange","Pumpkin",
		"Strawberry","Coconut","Lime"}};
	 
	public static int getCategoryCount()
	{
			if(BuildConfig.FLAVOR.equals("full")) return 27;
			return 7;
		
	}
	/**
	 * Returns one category's item count: for example, index 0 gives 54 in the full flavour and 15
	 * otherwise. A null index throws NullPointerException when unboxed, and an index above 2
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static int getItemCount(Integer categoryIndex) 
	{
		if(BuildConfig.FLAVOR.equals("full")) return counts[0][categoryIndex];
		return counts[1][categoryIndex];
	}
	public static String getCategoryPrefix(int categoryIndex) 
	{	
		return categoryPrefixes[categoryIndex];
	}
	public static String getItemName(int categoryIndex,int itemIndex) {
		 return itemNames[categoryIndex][itemIndex]; 
	 }
	/**
	 * Same lookup for the fullItemNames set, using rows 2 and 3: for example, index 1 gives 12 in
	 * the full flavour and 5 otherwise.
	 */
	public static int getFullItemCount(Integer categoryIndex) {
		if(BuildConfig.FLAVOR.equals("full")) return counts[2][categoryIndex];
		return counts[3][categoryIndex];
	}
	 public static String getFullItemName(int categoryIndex,int itemIndex){
		 return fullItemNames[categoryIndex][itemIndex];
	 }
}
