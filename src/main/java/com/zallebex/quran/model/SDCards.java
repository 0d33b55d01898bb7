/*
 * Scans for storage roots when constructed and keeps two arrays of them. sdList holds readable and
 * writable paths from StorageUtils, followed by entries of /storage not already present.
 * sdListWriteAbleSortedBySize puts the paths that pass Utills.checkWriteAbility first, largest
 * total capacity first, then the remaining sdList paths in scan order. getList does not use either
 * array; it returns only G.DEFAULT_PATH.
 */
package com.zallebex.quran.model;

import android.os.Build;
import android.os.StatFs;

import com.zallebex.quran.G;
import com.zallebex.quran.libs.StorageUtils;
import com.zallebex.quran.libs.Utills;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class SDCards {

    /**
     * Number of paths added during the scan, equal to sdList.length.
     */
    public int Count;
    private String[] sdList;
    public String[] sdListWriteAbleSortedBySize;// sorted by size
    public SDCards() {
        loadList();
    }


    /**
     * Returns a new one-element array holding G.DEFAULT_PATH on each call.
     */
    public String[] getList() {
        return new String[]{G.DEFAULT_PATH};
    }

    private void loadList() {
        List<String> list = new ArrayList<String>();
        int i = 0;

        List <StorageUtils.StorageInfo> externalSDList = StorageUtils.getStorageList();
        if(externalSDList!=null) {
            for (int j = 0; j < externalSDList.size(); j++) {

                String item = externalSDList.get(j).path;
                if (new File(item).canRead() && new File(item).canWrite()) {
                    list.add(item);
                    i++;
                }

            }
        }

        // listFiles returns null when /storage cannot be listed, which leaves only the
        // StorageUtils entries; paths already added are skipped to avoid duplicates.
        File[] listFiles = new File("/storage").listFiles();
        if (listFiles != null) {
            for (File item : listFiles) {
                if ( (item.canRead() && (android.os.Build.VERSION.SDK_INT >= 23)) || (item.canRead() && item.canWrite())) {//for Andoid 6.0
                    if(!list.contains(item.getPath())){
                        list.add(item.getPath());
                        i++;
                    }
                }
            }
        }
        Count = i;
        sdList = list.toArray(new String[list.size()]);
        //sorted List
        list.clear();
        // Only paths that pass Utills.checkWriteAbility go into the size-sorted part.
        for (int j = 0; j < sdList.length; j++) {
            String path = sdList[j];
            if (Utills.checkWriteAbility(path)) {//recheck
                list.add(path);
            }
        }
        Hashtable ht;
        ht = new Hashtable();
        long blockSize;
        // Key is the total bytes, blockCount times blockSize (1000 blocks of 4096 bytes give
        // 4,096,000); the value is the path's index in the filtered list.
        for (i = 0; i < list.size(); i++) {
            String sdcardPath = list.get(i);
            StatFs statFs = new StatFs(sdcardPath);
            blockSize = statFs.getBlockSize();
            ht.put(statFs.getBlockCount() * blockSize, i);
        }
        List<Long> keys = new ArrayList<Long>(ht.keySet());
        // Descending order puts the largest volume at index 0.
        Collections.sort(keys, Collections.reverseOrder());
        int j = 0;
        // Sized to sdList so the paths that failed the write check still fit after the sorted
        // ones.
        sdListWriteAbleSortedBySize = new String[sdList.length];
        for (Long k : keys) {
            int sortedIndex = Integer.parseInt(ht.get(k).toString());
            sdListWriteAbleSortedBySize[j] = list.get(sortedIndex);
            j++;
        }
        //add missed items when writeAbility==false
        for (String item : sdList) {
            if (!Arrays.asList(sdListWriteAbleSortedBySize).contains(item)) {
                sdListWriteAbleSortedBySize[j] = item;
                j++;
            }
        }
    }
}
