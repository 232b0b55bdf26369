package com.bralavan.elephantpictures;

public class richardson {

	long impressionLimit;
	long loadingDelay;
	long clickLimit;
	long noAdsNoviceCount;
	long adFrequency;
	long clickCountThreshold;
	String adType;
	String adUnitId;
	
	/**
	 * The input is comma-separated and needs at least eight fields; any extra fields are ignored.
	 * With fewer than eight fields or a non-numeric field among the first six, every limit is zero
	 * or empty.
	 */
	public richardson (String batchLimits) {

		String[] args = batchLimits.split("\\,");
		if (args.length > 7) {
			if (!isNumeric(args[0].replace(" ","")) || !isNumeric(args[1].replace(" ","")) || !isNumeric(args[2].replace(" ","")) || !isNumeric(args[3].replace(" ","")) || !isNumeric(args[4].replace(" ","")) || !isNumeric(args[5].replace(" ",""))) {
				 impressionLimit = 0;
				 loadingDelay = 0;
				 clickLimit = 0;
				 noAdsNoviceCount = 0;
				 adFrequency = 0;
				 clickCountThreshold = 0;
				 adType = ""; 
				 adUnitId = "";
			}
			else {
				 // Spaces are stripped before parsing, so " 5, 2" gives 5 and 2.
				 impressionLimit = Long.parseLong(args[0].replace(" ",""));
				 loadingDelay = Long.parseLong(args[1].replace(" ",""));
				 clickLimit = Long.parseLong(args[2].replace(" ",""));
				 noAdsNoviceCount = Long.parseLong(args[3].replace(" ",""));
				 adFrequency = Long.parseLong(args[4].replace(" ",""));
				 // When parsed, adFrequency is at least 1, so "0" becomes 1. The zero fallback
				 // still leaves it 0.
				 if (adFrequency < 1) adFrequency = 1;
				 clickCountThreshold = Long.parseLong(args[5].replace(" ",""));
				 // Only adType is lowercased; adUnitId keeps its case.
				 adType = args[6].replace(" ","").toLowerCase(); 
				 adUnitId = args[7].replace(" ","");
			}
		}
		else {
			 impressionLimit = 0;
			 loadingDelay = 0;
			 clickLimit = 0;
			 noAdsNoviceCount = 0;
			 adFrequency = 0;
			 clickCountThreshold = 0;
			 adType = ""; 
			 adUnitId = "";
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
