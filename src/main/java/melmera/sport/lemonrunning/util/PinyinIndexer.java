/*
 * Groups items into alphabetical sections for an indexed list. The constructor takes each item's
 * sort key from the subclass, maps it to a first letter with getInitialLetter, and collects the
 * items under each letter. It then sorts the letters with IndexComparator and each group with
 * ItemComparator. Callers read sections by index through getSectionKeys and getItemsInSection.
 */
package melmera.sport.lemonrunning.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

public abstract class PinyinIndexer<T> {

	private HashMap<String, List<T>> groupedItems = new HashMap<String, List<T>>();
	private List<String> sectionKeys = new ArrayList<String>();
	private List<T> items = new ArrayList<T>();
	
	public abstract String getSortKey(T item);
	
	/**
	 * getSortKey runs here, inside the superclass constructor, before subclass fields are
	 * initialised, so it must not rely on them.
	 */
	public PinyinIndexer(List<T> items) {
		this.items = items;
		for(T item : this.items) {
			String key = getInitialLetter(this.getSortKey(item));
			// contains scans the list, so each letter is kept once, in first-seen order until the
			// sort below.
			if( ! this.sectionKeys.contains(key) ) {
				this.sectionKeys.add(key);
			}
			List<T> group = this.groupedItems.get(key);
			if( group == null ) {
				group = new ArrayList<T>();
				this.groupedItems.put( key, group);
			}
			group.add(item);
		}
		
		// 排序
		Collections.sort(this.sectionKeys, new IndexComparator(this));
		
		for(Map.Entry<String, List<T>> entry : this.groupedItems.entrySet()) {
			Collections.sort(entry.getValue(), new ItemComparator(this));
		}
	}
	
	public List<String> getSectionKeys(){
		return this.sectionKeys;
	}
	
	/**
	 * section indexes the sorted sectionKeys; an index outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public List<T> getItemsInSection(int section) {
		return this.groupedItems.get(this.sectionKeys.get(section));
	}

	/**
	 * Returns "" for a null, empty or blank name. Otherwise returns the uppercase pinyin initial for
	 * characters pinyin4j knows, the uppercase letter for ASCII letters, and "#" for anything
	 * else.
	 */
	public static String getInitialLetter(String name) {

		String letter = "";
		if (name == null || TextUtils.isEmpty(name.trim())) {
			letter = "";
		} else {
			int letterNum = (int) name.trim().charAt(0);
			String[] pinyinArray = PinyinHelper
					.toHanyuPinyinStringArray((char) letterNum);

			if (pinyinArray == null) {
				if (letterNum >= 'a' && letterNum <= 'z') {
					// ASCII 'b' (98) minus 32 gives 'B' (66); digits and punctuation fail the next
					// range check and become "#".
					letterNum = letterNum - 32;
				}

				if (letterNum >= 'A' && letterNum <= 'Z') {
					letter = String.valueOf((char) letterNum);
				} else { // 无首字母
					letter = "#";
				}
			} else {
				// Pinyin strings start in lowercase, so subtracting 32 uppercases the letter, e.g.
				// 'z' (122) becomes 'Z' (90). For a character with several readings, only the
				// first is used.
				letterNum = (int) pinyinArray[0].charAt(0) - 32;
				letter = String.valueOf((char) letterNum);
			}

			if (letter == null) {
				letter = "#";
			}
		}

		return letter;
	}

}
