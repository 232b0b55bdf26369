package com.bralavan.elephantpictures;

// field names match the stored JSON keys read through Gson
public class thenappan {

	public long companion;
	
	public String medical;
	public long marsh;
	/**
	 * cracker11 and cracker41 each feed richardson. A key missing from the JSON leaves the field
	 * null.
	 */
	public String cracker11;
    public String cracker12;
	public String cracker21;
	public String cracker22;
	public String cracker31;
	public String cracker32;
	public String cracker41;
	public String cracker42;
	public long ctrl;
	public long focused;
	public long piedmont;
	public String side;
	public String natwar;
	public String played;
}
