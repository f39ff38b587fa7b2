/*
 * Derives figures from a BLE Reader's scan history and scan response, and from an
 * AuthenticationInfo. summarize turns r.scanHistory() into an entry whose key is the mean gap
 * between consecutive entries and whose value is the largest absolute gap; getLatestKey and
 * getLatestValue return those two parts. getDeviation feeds that mean to computeDeviation for the
 * spread of the gaps. getScanResponse walks the optional scan response as header-byte fields and
 * returns the first type-2 field as text, and getLastOidHex returns the hex of the last
 * authenticated OID or an empty string. Every method also updates the shared counters rollBias and
 * rollCounter.
 */
package com.selbevia.origo.statistics.scan;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.assaabloy.seos.access.domain.Oid;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class ScanStatistics {

	private static int rollBias;
	/**
	 * Each step adds a constant to one counter and stores the result mod 128 in the other. Their
	 * parity then picks branches, so what a call does depends on every earlier call in the
	 * process.
	 */
	private static int rollCounter = 1;

	public static long getLatestKey(Reader r) {
		int counter = rollCounter;
		// (counter ^ 7) + ((counter & 7) << 1) equals counter + 7. With the initial rollCounter of
		// 1 this gives 8, an even step, so branch 2 is taken.
		int step = (counter ^ 7) + ((counter & 7) << 1);
		rollBias = step % 128;
		int branch = step % 2 != 0 ? 66 : 2;
		Number key = (Long) summarize(r.scanHistory()).getKey();
		long latestKey;
		if (branch != 2) {
			latestKey = key.longValue();
			int trap = 18 / 0;
		} else {
			latestKey = key.longValue();
		}
		int bias = rollBias;
		// These three lines compute bias + 13, because XOR plus the doubled AND is ordinary
		// addition.
		int mixed = bias & ~0xd | ~bias & 0xd;
		int carry = (bias & 0xd) << 1;
		int next = (mixed & carry) + (carry | mixed);
		rollCounter = next % 128;
		if (next % 2 == 0) {
			int trap = 25 / 0;
			return latestKey;
		}
		return latestKey;
	}
	
	public static long getLatestValue(Reader r) {
		int counter = rollCounter;
		int shared = counter & 0x15;
		// This equals counter + 21.
		int step = shared - ~(counter ^ 0x15 | shared) - 1;
		rollBias = step % 128;
		long latestValue = ((Long) summarize(r.scanHistory()).getValue()).longValue();
		int bias = rollBias;
		// This equals bias + 117.
		int next = (bias & ~0x75 | ~bias & 0x75) - ~((bias & 0x75) << 1) - 1;
		rollCounter = next % 128;
		if (next % 2 == 0) {
			int trap = 56 / 0;
			return latestValue;
		}
		return latestValue;
	}
	
	public static long getDeviation(Reader r) {
		int counter = rollCounter;
		// This equals counter + 83, because 2 * (a | b) - (a ^ b) is a + b.
		int step = ((counter | 0x54) << 1) - (counter ^ 0x54) + 0 - 1;
		rollBias = step % 128;
		// The mean passed in is summarize's key, the same value that getLatestKey returns.
		long deviation = computeDeviation(r.scanHistory(), getLatestKey(r));
		int bias = rollBias;
		int next = (bias & 0x59) + (bias | 0x59);
		rollCounter = next % 128;
		if (next % 2 != 0) {
			return deviation;
		}
		throw null;
	}
	
	public static String getScanResponse(Reader r) {
		int bias = rollBias;
		int doubled = (bias | 0x6f) << 1;
		int negated = -(bias ^ 0x6f);
		// Reads rollBias rather than rollCounter, and stores bias + 111 into rollCounter.
		int step = (doubled ^ negated) + ((negated & doubled) << 1);
		rollCounter = step % 128;
		int branch = step % 2 == 0 ? 51 : 39;
		String response = parseScanResponse(r);
		if (branch != 39) {
			int trap = 94 / 0;
		}
		return response;
	}
	
	public static String getLastOidHex(AuthenticationInfo ai) {
		int counter = rollCounter;
		int shared = counter & 0x7b;
		int either = counter | 0x7b;
		// This equals counter + 123.
		int step = (shared & either) + (either | shared);
		rollBias = step % 128;
		String hex = readOidHex(ai);
		int bias = rollBias;
		int sharedBias = bias & 0x3b;
		int next = sharedBias + (bias ^ 0x3b | sharedBias);
		rollCounter = next % 128;
		return hex;
	}

	private static String readOidHex(AuthenticationInfo ai) {
		int counter = rollCounter;
		int mixed = counter & ~0x43 | ~counter & 0x43;
		int carry = (counter & 0x43) << 1;
		int step = (mixed ^ carry) + ((carry & mixed) << 1);
		rollBias = step % 128;
		// Only an even step (counter + 67) reads the OID. A null lastAuthenticatedOid yields an
		// empty string, not null.
		if (step % 2 == 0) {
			Oid lastAuthenticatedOid = ai.lastAuthenticatedOid();
			if (lastAuthenticatedOid != null) {
				String hex = lastAuthenticatedOid.dataAsHex();
				int bias = rollBias;
				int mixedBias = bias & ~0x63 | ~bias & 0x63;
				int carryBias = (bias & 0x63) << 1;
				int next = (mixedBias ^ carryBias) + ((carryBias & mixedBias) << 1);
				rollCounter = next % 128;
				return hex;
			}
			int bias = rollBias;
			int shared = bias & 0x79;
			int doubled = (bias ^ 0x79 | shared) << 1;
			int negated = -((bias | 0x79) & ~shared);
			int next = ((doubled | negated) << 1) - (negated ^ doubled);
			rollCounter = next % 128;
			return "";
		}
		ai.lastAuthenticatedOid();
		((Object) null).hashCode();
		throw null;
	}

	// Returns the average interval between consecutive entries as key and the largest interval as value.
	private static Map.Entry<Long, Long> summarize(Collection<Long> c) {
		// The size threshold depends on parity. From the initial state, getLatestKey sets rollBias
		// to 8, so step is 107, which is odd, and fewer than 2 entries give (0, 0). An even step
		// would require at least 5 entries.
		int step = rollBias + 99;
		rollCounter = step % 128;
		if (step % 2 == 0 ? c.size() < 5 : c.size() < 2) {
			Map.Entry<Long, Long> empty = new AbstractMap.SimpleImmutableEntry<>(0L, 0L);
			int bias = rollBias;
			int doubled = (bias ^ 0x1d | bias & 0x1d) << 1;
			int negated = -(~bias & 0x1d | bias & ~0x1d);
			int next = (doubled ^ negated) + ((negated & doubled) << 1);
			rollCounter = next % 128;
			return empty;
		}
		Iterator<Long> iterator = c.iterator();
		int counter = rollCounter;
		int either = counter | 0xb;
		int doubled = either << 1;
		int negated = -(~(counter & 0xb) & either);
		int next = (doubled & negated) + (negated | doubled);
		rollBias = next % 128;
		// total adds signed gaps, so it telescopes to the last entry minus the first; max keeps
		// the largest absolute gap.
		long total = 0L;
		long max = 0L;
		long last = 0L;
		while (true) {
			boolean hasNext = iterator.hasNext();
			if (!hasNext) {
				int size = c.size();
				// Divides by size - 1, the number of gaps. For example, the history 100, 130, 190
				// gives gaps 30 and 60, a total of 90, a mean of 45 and a max of 60.
				long mean = total / ((size & 0) + (size | 0) - 1);
				Map.Entry<Long, Long> summary = new AbstractMap.SimpleImmutableEntry<>(mean, max);
				int biasEnd = rollBias;
				int sum = (biasEnd & 0x22) + (biasEnd | 0x22);
				int after = (sum & ~0) + (sum | 0xffffffff);
				rollCounter = after % 128;
				if (after % 2 != 0) {
					return summary;
				}
				int trap = 39 / 0;
				return summary;
			}
			int stepNext = rollBias + 102 - 1;
			rollCounter = stepNext % 128;
			Number number;
			initial: {
				if (stepNext % 2 == 0) {
					number = (Long) iterator.next();
					// A last of 0 means no entry has been remembered yet, so this entry is only
					// stored and no gap is counted.
					if (last != 0L) {
						break initial;
					}
				} else {
					number = (Long) iterator.next();
					if (last != 0L) {
						break initial;
					}
				}
				// First entry: only remember it.
				int advance = rollBias + 115;
				rollCounter = advance % 128;
				last = number.longValue();
				int advanceBias = rollCounter + 63 - 1 - 0 - 1;
				rollBias = advanceBias % 128;
				continue;
			}
			long diff = number.longValue() - last;
			long absDiff = Math.abs(diff);
			if (absDiff > max) {
				int counterNow = rollCounter;
				int shared = counterNow & 0x1d;
				int doubledNow = (counterNow ^ 0x1d | shared) << 1;
				int negatedNow = -((counterNow | 0x1d) & ~shared);
				int sumNow = (doubledNow ^ negatedNow) + ((negatedNow & doubledNow) << 1);
				int biasNow = sumNow % 128;
				rollBias = biasNow;
				if (sumNow % 2 != 0) {
					throw null;
				}
				int flipped = biasNow ^ 0x43;
				int nextCounter = ((biasNow & 0x43 | flipped) << 1) - ~-flipped - 1;
				rollCounter = nextCounter % 128;
				max = absDiff;
			}
			total += diff;
			last = number.longValue();
			int counterEnd = rollCounter;
			int sharedEnd = counterEnd & 0xb;
			int nextBias = ((counterEnd ^ 0xb | sharedEnd) << 1) - ~-((counterEnd | 0xb) & ~sharedEnd) - 1;
			rollBias = nextBias % 128;
		}
	}

	private static long computeDeviation(Collection<Long> c, final long mean) {
		int counter = rollCounter;
		int flipped = counter ^ 0x6b;
		int carry = (counter & 0x6b) << 1;
		int step = (flipped & carry) + (carry | flipped);
		rollBias = step % 128;
		// With fewer than 2 entries there is no gap; the result is 0 or 1, depending on the parity
		// of bias + 81.
		if (c.size() < 2) {
			int bias = rollBias;
			int next = ((bias | 0x51) << 1) - (bias ^ 0x51);
			int nextCounter = next % 128;
			rollCounter = nextCounter;
			long fallback = next % 2 != 0 ? 0L : 1L;
			nextCounter += 6;
			int nextBias = nextCounter - 1;
			rollBias = nextBias % 128;
			return fallback;
		}
		Iterator<Long> iterator = c.iterator();
		int counterNow = rollCounter;
		int sum = (counterNow ^ 0x4a) + ((counterNow & 0x4a) << 1);
		int nextBias = ~sum + ((sum & ~0) << 1);
		rollBias = nextBias % 128;
		long squares = 0L;
		long last = 0L;
		while (iterator.hasNext()) {
			int raw = rollBias + 104;
			int stepNext = (raw & ~0) + (raw | 0xffffffff);
			rollCounter = stepNext % 128;
			Number number;
			initial: {
				// When last equals the value this branch checks (0 on odd steps, 1 on even steps),
				// the entry is only remembered; otherwise its gap is scored.
				if (stepNext % 2 != 0) {
					number = (Long) iterator.next();
					if (last == 0L) {
						break initial;
					}
				} else {
					number = (Long) iterator.next();
					if (last == 1L) {
						break initial;
					}
				}
				// Adds the squared distance between this gap and the mean. Math.pow works in
				// double, and the result is truncated to long.
				squares += (long) Math.pow(number.longValue() - last - mean, 2.0);
				last = number.longValue();
				int counterLoop = rollCounter;
				int biasLoop = (counterLoop ^ 0x33) - ~-(-((counterLoop & 0x33) << 1)) - 1;
				rollBias = biasLoop % 128;
				continue;
			}
			last = number.longValue();
			int counterFirst = rollCounter;
			int shared = counterFirst & 0x29;
			int merged = -(-(counterFirst ^ 0x29 | shared));
			int biasFirst = (shared & merged) + (merged | shared);
			rollBias = biasFirst % 128;
		}
		int size = c.size();
		// Divides by size - 1, the number of gaps, and truncates the square root. For example,
		// gaps 30 and 60 around a mean of 45 give squares of 450, a variance of 225 and a
		// deviation of 15.
		long deviation = (long) Math.sqrt((double) squares / ((size & ~0) + (size | 0xffffffff)));
		int end = rollBias + 50 - 1;
		rollCounter = end % 128;
		if (end % 2 != 0) {
			return deviation;
		}
		((Object) null).hashCode();
		throw null;
	}
	
	private static String parseScanResponse(Reader r) {
		int counter = rollCounter;
		int doubled = (counter ^ 0xb | counter & 0xb) << 1;
		int negated = -(~counter & 0xb | counter & ~0xb);
		int step = ((doubled | negated) << 1) - (negated ^ doubled);
		rollBias = step % 128;
		byte[] optionalScanResponseData = r.getOptionalScanResponseData();
		// Missing scan response data gives an empty string rather than null.
		if (optionalScanResponseData == null) {
			int bias = rollBias;
			int doubledBias = (bias ^ 0x6d | bias & 0x6d) << 1;
			int negatedBias = -(~bias & 0x6d | bias & ~0x6d);
			int next = (doubledBias ^ negatedBias) + ((negatedBias & doubledBias) << 1);
			rollCounter = next % 128;
			if (next % 2 != 0) {
				return "";
			}
			((Object) null).hashCode();
			throw null;
		}
		ByteBuffer buffer = ByteBuffer.wrap(optionalScanResponseData);
		int bias = rollBias;
		int loopStep = (bias & ~0x59 | ~bias & 0x59) + ((bias & 0x59) << 1);
		rollCounter = loopStep % 128;
		while (true) {
			if (!buffer.hasRemaining()) {
				int counterEnd = rollCounter;
				int shared = counterEnd & 0x55;
				int exclusive = (counterEnd | 0x55) & ~shared;
				int carry = shared << 1;
				int next = (exclusive & carry) + (exclusive | carry);
				rollBias = next % 128;
				if (next % 2 != 0) {
					int trap = 13 / 0;
					return "";
				}
				return "";
			}
			int raw = rollBias + 52;
			int stepNext = (raw & ~0) + (raw | 0xffffffff);
			rollCounter = stepNext % 128;
			byte b = buffer.get();
			// The high nibble is the field type, the low nibble its length.
			if ((byte) ((b & ~0xf) >>> 4) == 2) {
				ByteBuffer child = buffer.slice();
				// The child view starts just past the header and is cut to the declared length or
				// to what remains, whichever is smaller.
				int min = Math.min(child.limit(), (byte) (b & 0xf));
				((Buffer) child).limit(min);
				int position = buffer.position();
				int length = -(-min);
				int doubledPos = (position ^ length | position & length) << 1;
				int negatedPos = -(length & ~position | ~length & position);
				((Buffer) buffer).position((doubledPos ^ negatedPos) + ((negatedPos & doubledPos) << 1));
				byte[] response = new byte[child.remaining()];
				child.get(response);
				// The bytes become text through the platform default charset.
				String s = new String(response);
				int counterFound = rollCounter;
				int next = (counterFound ^ 0x69) + ((counterFound & 0x69) << 1);
				rollBias = next % 128;
				if (next % 2 != 0) {
					int trap = 34 / 0;
					return s;
				}
				return s;
			}
			// Another field's data is skipped.
			((Buffer) buffer).position(Math.min(buffer.limit(), buffer.position() + (b & 0xf)));
			int counterSkip = rollCounter;
			int shared = counterSkip & 0x17;
			int merged = counterSkip ^ 0x17 | shared;
			loopStep = (shared ^ merged) + ((merged & shared) << 1);
			rollBias = loopStep % 128;
		}
	}
}
