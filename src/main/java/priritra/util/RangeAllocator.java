package priritra.util;

import java.math.BigInteger;
import java.util.TreeMap;

/**
 * Keeps non-overlapping ranges keyed by their last address, so ceilingKey finds the first range
 * that ends at or after a given address.
 */
public class RangeAllocator {

	public final TreeMap<BigInteger, Range> ranges;

	public RangeAllocator() {
		ranges = new TreeMap<>();
	}

	public boolean reserve(BigInteger base, BigInteger limit, Object payload) {
		// Zero or negative sizes are refused without changing the map.
		if (limit.compareTo(BigInteger.ZERO) <= 0) {
			return false;
		}

		// Inclusive end: base 0x10 with limit 4 gives lastByte 0x13.
		final BigInteger lastByte = base.add(limit.subtract(BigInteger.ONE));

		final BigInteger foundFirst = ranges.ceilingKey(base);
		final BigInteger foundLast = ranges.ceilingKey(lastByte);

		// The request spans the end of an existing range; that head is skipped and only the
		// remainder is reserved.
		if (foundFirst != foundLast) { // split the request at the first existing range end
			BigInteger headSize = foundFirst.subtract(base).add(BigInteger.ONE);
			return reserve(base.add(headSize), limit.subtract(headSize), payload);
		}

		final BigInteger foundKey = foundLast;

		if (foundKey != null) {
			final Range prior = ranges.get(foundKey);
			if (prior.base.compareTo(lastByte) <= 0) {

				// The request falls inside an existing range, so it is refused.
				if (foundKey.compareTo(lastByte) <= 0) { // entirely within prior block -- refuse
					return false;

				} else { // cut the overlapping head off the prior range
					// Shrinks the existing range to start just after the new one, keeping any part
					// before it as a separate range, then retries.
					if (prior.base.compareTo(base) < 0) {
						ranges.put(base.subtract(BigInteger.ONE), new Range(prior.base, prior.payload));
					}
					BigInteger headSize = lastByte.subtract(prior.base).add(BigInteger.ONE);
					ranges.put(foundKey, new Range(prior.base.add(headSize), prior.payload));
					return reserve(base, limit, payload);
				}
			}
		}

		ranges.put(lastByte, new Range(base, payload));
		return true;
	}

	public static class Range {
		public final BigInteger base;
		public final Object payload;

		public Range(BigInteger base, Object payload) {
			this.base = base;
			this.payload = payload;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("<Range base=0x");
			sb.append(base.toString(16));
			sb.append(">");
			return sb.toString();
		}
	}

}
