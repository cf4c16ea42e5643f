package com.neu.lenovomobileshop.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read through read(byte[]) as downloaded traffic in FlowRateRecord.
 */
public class FlowRateRecordInputStream extends FilterInputStream {

	public FlowRateRecordInputStream(InputStream aIn) {
		super(aIn);
	}

	@Override
	public int read(byte[] aBuffer, int aOffset, int aCount) throws IOException {
		int n = super.read(aBuffer, aOffset, aCount);
		// End of stream (-1) and empty reads count nothing. Only this overload is counted;
		// single-byte read() is not.
		if (n > 0) {
			FlowRateRecord.addAutoGprsOrWifiFlowRate(false, n);
		}
		return n;
	}
}
