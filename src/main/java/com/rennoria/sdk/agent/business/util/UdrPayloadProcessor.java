/*
 * Flattens a UDR JSON payload whose "udr.d" array holds several entries into one whose "d" holds a
 * single merged entry, returned as text. formatUdr walks the entries in order and hands each key
 * to helpers such as collectObjects and collectArrays, which append into one accumulator array per
 * key. Scalar fields keep the last entry's value. It then regroups the merged "ti" objects by
 * their "cuf" value and swaps the result in for the original "d" array. Any parse or type failure
 * inside formatUdr yields null rather than an exception.
 */
package com.rennoria.sdk.agent.business.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * UDR报文处理Util
 */

public final class UdrPayloadProcessor {
    /**
     * Returns null if the text is not JSON, lacks "udr" or "d", or any entry misses "cmt", "amt"
     * or "si", because those reads sit outside the inner try blocks and fall to the outer catch.
     * Other keys in "udr" and at top level pass through unchanged.
     */
    private static String formatUdr(final String udr) {
        try {
            JSONObject jsonObject = new JSONObject(udr);
            JSONObject ud = jsonObject.getJSONObject("udr");
            JSONArray d = ud.getJSONArray("d");
            JSONArray dArray = new JSONArray();
            JSONObject dObject = new JSONObject();
            JSONArray arArray = new JSONArray();
            JSONArray wiArray = new JSONArray();
            JSONArray weArray = new JSONArray();
            JSONArray dciArray = new JSONArray();
            JSONArray iArray = new JSONArray();
            JSONArray lArray = new JSONArray();
            JSONArray nrArray = new JSONArray();
            JSONArray sArray = new JSONArray();
            JSONArray carArray = new JSONArray();
            JSONArray utArray = new JSONArray();
            JSONArray tiArray = new JSONArray();
            // Overwritten on every entry, so the output carries the last entry's cmt, amt and si.
            long cmt= 0;
            String si= "";
            long amt= 0;
            JSONObject nsi = null;
            JSONObject asr = null;
            for (int entryIndex=0;entryIndex<d.length(); entryIndex++) {
                // Object-style keys take every element of every entry. Row-style keys keep all
                // rows of entry 0 but drop row 0 of each later entry, so a header row appears
                // once: wi [[h],[a]] then [[h],[b]] merges to [[h],[a],[b]].
                JSONObject entry = d.getJSONObject(entryIndex);

                //ar
                collectObjects(entry, arArray, "ar");

                //wi
                collectArrays(entry, wiArray, "wi", entryIndex);

                //we
                collectArrays(entry, weArray, "we", entryIndex);

                //dci
                collectObjects(entry, dciArray, "dci");

                //i
                collectObjects(entry, iArray, "i");

                //l
                collectObjects(entry, lArray, "l");

                //nr
                try {
                    // Follows the same header rule as wi, and also drops a later row whose first
                    // cell is an empty string. A missing key or a non-string first cell silently
                    // ends nr handling for this entry, keeping rows already added.
                    JSONArray nr = entry.getJSONArray("nr");
                    for(int nrIndex=0;nrIndex<nr.length();nrIndex++){
                        JSONArray nrRow = nr.getJSONArray(nrIndex);
                        if (entryIndex == 0){
                            nrArray.put(nrRow);
                        }else if(nrIndex!= 0){
                            if(nrRow.getString(0) == null || nrRow.getString(0) == ""){
                                continue;
                            }
                            if(nrRow.getString(0).length()>0){
                                nrArray.put(nrRow);
                            }
                        }
                    }
                }catch (Throwable t){ }

                //s
                collectObjects(entry, sArray, "s");

                //car
                collectObjects(entry, carArray, "car");

                cmt = entry.getLong("cmt");
                amt = entry.getLong("amt");
                si = entry.getString("si");

                //nsi,asr,si，取最后一条报文
                try{
                    // Both reads share one try, so if "nsi" is absent then "asr" is not read and
                    // keeps an earlier entry's value. Each ends up as the last value that was read
                    // successfully.
                    nsi = entry.getJSONObject("nsi");
                    asr = entry.getJSONObject("asr");
                }catch (Throwable t){ }

                //ti
                try {
                    // A ti element without a string "cuf" throws and ends this loop. Later ti
                    // elements of the same entry are skipped, while earlier ones stay collected.
                    JSONArray ti = entry.getJSONArray("ti");
                    for (int tiIndex=0;tiIndex<ti.length(); tiIndex++) {
                        JSONObject tiObject = ti.getJSONObject(tiIndex);
                        String cuf = tiObject.getString("cuf");
                        if (cuf != null) {
                            tiArray.put(ti.getJSONObject(tiIndex));
                        }
                    }
                }catch (Throwable t){ }

                //ut
                collectArrays(entry, utArray, "ut", entryIndex);
            }

            dObject.put("cmt",cmt);
            dObject.put("ar",arArray);
            dObject.put("wi",wiArray);
            dObject.put("we",weArray);
            dObject.put("dci",dciArray);
            dObject.put("i",iArray);
            dObject.put("l",lArray);
            dObject.put("nr",nrArray);
            dObject.put("s",sArray);
            dObject.put("si",si);
            dObject.put("car",carArray);
            dObject.put("amt",amt);
            dObject.put("ti",tiArray);
            dObject.put("ut",utArray);
            // With org.json, putting a null value removes the key, so "nsi" is left out when no
            // entry supplied it.
            dObject.put("nsi",nsi);
            //asr数据为空
            if (asr == null){
                // JSONObject.NULL keeps the "asr" key present as JSON null instead of dropping it.
                dObject.put("asr",  JSONObject.NULL);
            }else {
                dObject.put("asr",asr);
            }

            JSONArray groupedTi = new JSONArray();
            //tc
            JSONArray flatTi = dObject.getJSONArray("ti");
            JSONArray tcRows;
            JSONObject group;
            List cufs = new ArrayList();

            // Distinct cuf values are gathered in first-seen order, and one output group is built
            // per value.
            for (int tcl=0;tcl<flatTi.length();tcl++){
                if (!cufs.contains(flatTi.getJSONObject(tcl).getString("cuf"))){
                    cufs.add(flatTi.getJSONObject(tcl).getString("cuf"));
                }
            }
            if (!cufs.isEmpty()) {
                for (int a = 0; a < cufs.size(); a++) {
                    group = new JSONObject();
                    tcRows = new JSONArray();
                    group.put("cuf",cufs.get(a));
                    // Counts header rows within this cuf group only; the count restarts for each
                    // group.
                    int headerRows=0;

                    // For this cuf, tc rows from every matching ti object are concatenated in
                    // order. Only the first row whose compact text is exactly ["nsi","bnc"] is
                    // kept, so tc [["nsi","bnc"],[1]] and [["nsi","bnc"],[2]] become
                    // [["nsi","bnc"],[1],[2]]. A matching ti object without "tc" throws to the
                    // outer catch, making the method return null.
                    for (int k = 0; k< flatTi.length(); k++){
                        if (((String)cufs.get(a)).equals(flatTi.getJSONObject(k).getString("cuf"))){
                            JSONArray tc =flatTi.getJSONObject(k).getJSONArray("tc");
                            for (int i=0;i<tc.length();i++){
                                JSONArray jsonArray = tc.getJSONArray(i);
                                if("[\"nsi\",\"bnc\"]".equals(jsonArray.toString())){
                                    headerRows=headerRows + 1 ;
                                    if (headerRows != 1){
                                        jsonArray = null;
                                    }
                                }
                                if (jsonArray != null){
                                    tcRows.put(jsonArray);
                                }
                            }

                        }
                    }
                    group.put("tc",tcRows);
                    groupedTi.put(group);
                }
            }
            // Replaces the flat ti list with the grouped form, one {"cuf", "tc"} object per
            // distinct cuf.
            dObject.remove("ti");
            dObject.put("ti",groupedTi);


            // ud is the same object read from the input and is mutated in place; after re-putting
            // it, "d" holds only the merged entry.
            jsonObject.remove("udr");
            dArray.put(dObject);
            ud.remove("d");
            ud.put("d",dArray);
            jsonObject.put("udr",ud);
            return jsonObject.toString();
        }catch (Throwable t){}

        return null;
    }

    /**
     * Collect object elements from the source array into the target array.
     */
    private static void collectObjects(JSONObject parent, JSONArray target, String key) {
        // A missing key adds nothing. An element that is not an object stops the loop, but
        // elements appended before it remain.
        try {
            JSONArray array = parent.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                target.put(array.getJSONObject(i));
            }
        } catch (Throwable t) {
        }
    }
    /**
     * Collect array elements from the source array into the target array based on specific conditions.
     */
    private static void collectArrays(JSONObject parent, JSONArray target, String key, int entryIndex) {
        // entryIndex is the caller's position in the outer "d" array, not i. It decides whether
        // row 0 counts as a header to skip.
        try {
            JSONArray array = parent.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                JSONArray row = array.getJSONArray(i);
                if (entryIndex == 0) {
                    target.put(row);
                } else if (i != 0) {
                    target.put(row);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Collect specific array elements from the source array into the target array based on specific conditions.
     */
    private static void collectFilteredArrays(JSONObject parent, JSONArray target, String key, int entryIndex) {
        // Matches the inline nr handling in formatUdr. A missing key or a non-string first cell
        // stops processing, keeping rows already appended.
        try {
            JSONArray array = parent.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                JSONArray row = array.getJSONArray(i);
                if (entryIndex == 0) {
                    target.put(row);
                } else if (i != 0) {
                    String value = row.getString(0);
                    if (value != null && value != "" && value.length() > 0) {
                        target.put(row);
                    }
                }
            }
        } catch (Throwable t) {
        }
    }
    /**
     * Collect object elements that have a non-null "cuf" value from the source array into the target array.
     */
    private static void collectNonNullObjects(JSONObject parent, JSONArray target, String key) {
        // Matches the inline ti handling in formatUdr. A missing or non-string "cuf" throws and
        // ends the loop, while earlier items stay appended.
        try {
            JSONArray array = parent.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                String cufValue = item.getString("cuf");
                if (cufValue != null) {
                    target.put(item);
                }
            }
        } catch (Throwable t) {
        }
    }
    /**
     * Put the array stored under the key into the target array.
     */
    private static void putArray(JSONObject parent, JSONArray target, String key) {
        try {
            // Appends the whole array as one nested element rather than its items. A missing key
            // leaves target unchanged.
            target.put(parent.getJSONArray(key));
        } catch (Throwable t) {
        }
    }
    /**
     * Put the object stored under the key into the target array.
     */
    private static void putObject(JSONObject parent, JSONArray target, String key) {
        try {
            // Appends the object as a single element. A missing key or a non-object value leaves
            // target unchanged.
            target.put(parent.getJSONObject(key));
        } catch (Throwable t) {
        }
    }



}
