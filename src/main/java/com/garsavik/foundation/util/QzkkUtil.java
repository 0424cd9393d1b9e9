/*
 * Scrambles a video path into a reversible token and restores it. getVideoMinfo Base64-encodes the
 * path and replaces every nCh-th character with random filler. It appends the removed characters
 * at the end and embeds nCh and their count as digits near the start. revertVideoMinfo reads those
 * digits, strips them, puts the removed characters back and Base64-decodes the result.
 */
package com.garsavik.foundation.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QzkkUtil {

	public static String urlPre = "http://shotvideo.example";
	/**
	 * Alphabet of letters and digits from which getRandomChar draws the filler written over moved
	 * positions.
	 */
	public static String azAZ09 = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * 获取视频播放路径对应的最小信息字符串
	 * 
	 * @param videoUrl
	 *            视频播放路径
	 * @return 最小信息字符串
	 */
	public static String getVideoMinfo(String videoUrl) {
		// Input shorter than 9 characters is returned as is, and revertVideoMinfo uses the same
		// cutoff, so such values pass through both ways unchanged; 9 characters give 12 Base64
		// characters, keeping the nextInt bound below positive.
		if (videoUrl == null || videoUrl.length() < 9) {
			return videoUrl;
		}
		String oldStr = EncodeUtil.encodeBase64(videoUrl);
		StringBuffer sbSto = new StringBuffer();
		StringBuffer sbUse = new StringBuffer();
		// The step is 2..8, so it is always a single digit, which revertVideoMinfo reads back from
		// position 1. It stays below half the Base64 length, so position nCh*2 lies in the string.
		int nCh = new Random().nextInt(Math.min(7, (oldStr.length() - 1) / 2 - 1)) + 2;
		int nStoOnlyLen = 0;
		// Each position divisible by nCh sends its character to sbUse and leaves filler in sbSto,
		// so sbSto keeps the full Base64 length; e.g. length 12 with nCh 3 moves positions 0, 3, 6
		// and 9, and nStoOnlyLen ends at 4.
		for (int i = 0; i < oldStr.length(); i++) {
			char ch = oldStr.charAt(i);
			if (i % nCh == 0) {
				sbUse.append(ch);
				sbSto.append(getRandomChar());
				nStoOnlyLen += 1;
				continue;
			} else {
				sbSto.append(ch);
			}
		}
		String stoStr = sbSto.toString() + sbUse.toString();
		StringBuffer sbResult = new StringBuffer();
		// After the first character it inserts nCh and the digit count of nStoOnlyLen, and the
		// filler at index nCh*2 is overwritten by nStoOnlyLen; in the example the output starts
		// with a filler, '3', '1', and filler index 6 becomes '4'.
		for (int i = 0; i < stoStr.length(); i++) {
			char ch = stoStr.charAt(i);
			if (i == nCh * 2) {
				sbResult.append(nStoOnlyLen);
			} else {
				sbResult.append(ch);
			}
			if (i == 0) {
				sbResult.append(nCh);
				sbResult.append(String.valueOf(nStoOnlyLen).length());
			}
		}
		return sbResult.toString();
	}

	/**
	 * 获取最小信息字符串对应的视频播放路径
	 * 
	 * @param minfo
	 *            最小信息字符串
	 * @return 视频播放路径
	 */
	public static String revertVideoMinfo(String minfo) {
		if (minfo == null || minfo.length() < 9) {
			return minfo;
		}
		if (minfo == null) {
			return null;
		}
		if (minfo.length() < 2) {
			return null;
		}
		StringBuffer sbSto = new StringBuffer();
		StringBuffer sbResult = new StringBuffer();
		int nCh = 0;
		int nTemp = 0;
		int nStoOnlyLen = 0;
		boolean isDeal = false;
		List<Integer> listUseStoIndex = new ArrayList<Integer>();
		for (int i = 0; i < minfo.length(); i++) {
			char ch = minfo.charAt(i);
			// Position 1 holds the step, position 2 how many digits the moved-character count
			// uses; the count sits at nCh*2 shifted by the two header characters.
			if (i == 1) {
				nCh = Integer.parseInt(String.valueOf(ch));
				continue;
			} else if (i == 2) {
				nTemp = Integer.parseInt(String.valueOf(ch));
				StringBuffer sbTemp = new StringBuffer();
				for (int j = 0; j < nTemp; j++) {
					int nIndex = nCh * 2 + 2 + j;
					listUseStoIndex.add(nIndex);
					sbTemp.append(minfo.charAt(nIndex));
				}
				nStoOnlyLen = Integer.parseInt(sbTemp.toString());
				continue;
			}
			// Header and count digits are dropped, but one 't' stands in for the filler the count
			// replaced so later positions line up; that slot is a multiple of nCh and is
			// overwritten below.
			if (!listUseStoIndex.contains(i)) {
				sbSto.append(ch);
			} else if (!isDeal) {
				sbSto.append('t');
				isDeal = true;
			}
		}

		String oldStoStr = sbSto.toString();
		// The last nStoOnlyLen characters are the moved ones; the prefix is walked and each nCh-th
		// position takes the next one back in order.
		String newOnlyStoStr = oldStoStr.substring(0,(
				oldStoStr.length() - nStoOnlyLen));
		String onlyStoStr = oldStoStr.substring(
				oldStoStr.length() - nStoOnlyLen, oldStoStr.length());
		int j = 0;
		for (int i = 0; i < newOnlyStoStr.length(); i++) {
			char ch = oldStoStr.charAt(i);
			if (i % nCh == 0 && j < onlyStoStr.length()) {
				sbResult.append(onlyStoStr.charAt(j));
				j += 1;
			} else {
				sbResult.append(ch);
			}
		}

		return EncodeUtil.decodeBase64(sbResult.toString());
	}

	private static char getRandomChar() {
		int range = azAZ09.length();
		int nIndex = new Random().nextInt(range);
		return azAZ09.charAt(nIndex);
	}

	/**
	 * Prints a sample path, its scrambled form and the reverted form, then reverts a fixed token.
	 */
	public static void main(String[] args) {
		String oldMinfo = "/video/2016/20161214/VIDEO_1084181345_1084181345_0.mp4";
		System.out.println(oldMinfo);
		String minfo = getVideoMinfo(oldMinfo);
		System.out.println(minfo);
		String reverted = revertVideoMinfo(minfo);
		System.out.println(reverted);
		System.out.println(QzkkUtil.revertVideoMinfo("p22HP054Dbvh3boP3n2hW0leyT1HXW2BmLvDSl2MWulmyey2DS2vzVwPT2xDjQ0o1qJqEpPczAwBD8xcDDzODbfGTa4EDV4cTbwXFTw1mMwSAH=aRcoLNbRaRb4MRLNb9aRb8MELIMYMELZRVXEOQOEMBMANEMMM8L1N="));
	}
}
