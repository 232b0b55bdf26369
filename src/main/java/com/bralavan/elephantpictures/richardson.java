package com.bralavan.elephantpictures;

public class richardson {

	long ankushLimit;
	long floristsVenue;
	long fourteenLimit;
	long oprahMinimum;
	long oprahCount;
	long oprahExporting;
	String shouldersTarget;
	String floristsText;
	
	/**
	 * The input is comma-separated and needs at least eight fields; any extra fields are ignored.
	 * With fewer than eight fields or a non-numeric field among the first six, every limit is zero
	 * or empty.
	 */
	public richardson (String batchLimits) {

		String[] args = batchLimits.split("\\,");
		if (args.length > 7) {
			if (!isNumeric(args[0].replace(" ","")) || !isNumeric(args[1].replace(" ","")) || !isNumeric(args[2].replace(" ","")) || !isNumeric(args[3].replace(" ","")) || !isNumeric(args[4].replace(" ","")) || !isNumeric(args[5].replace(" ",""))) {
				 ankushLimit = 0;
				 floristsVenue = 0;
				 fourteenLimit = 0;
				 oprahMinimum = 0;
				 oprahCount = 0;
				 oprahExporting = 0;
				 shouldersTarget = ""; 
				 floristsText = "";
			}
			else {
				 // Spaces are stripped before parsing, so " 5, 2" gives 5 and 2.
				 ankushLimit = Long.parseLong(args[0].replace(" ",""));
				 floristsVenue = Long.parseLong(args[1].replace(" ",""));
				 fourteenLimit = Long.parseLong(args[2].replace(" ",""));
				 oprahMinimum = Long.parseLong(args[3].replace(" ",""));
				 oprahCount = Long.parseLong(args[4].replace(" ",""));
				 // When parsed, oprahCount is at least 1, so "0" becomes 1. The zero fallback
				 // still leaves it 0.
				 if (oprahCount < 1) oprahCount = 1;
				 oprahExporting = Long.parseLong(args[5].replace(" ",""));
				 // Only the target is lowercased; floristsText keeps its case.
				 shouldersTarget = args[6].replace(" ","").toLowerCase(); 
				 floristsText = args[7].replace(" ","");
			}
		}
		else {
			 ankushLimit = 0;
			 floristsVenue = 0;
			 fourteenLimit = 0;
			 oprahMinimum = 0;
			 oprahCount = 0;
			 oprahExporting = 0;
			 shouldersTarget = ""; 
			 floristsText = "";
		}
	}

	public boolean isNumeric(String str) {
		try {
			Long.parseLong(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}
	
}
