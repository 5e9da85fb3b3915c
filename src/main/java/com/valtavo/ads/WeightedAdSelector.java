package com.valtavo.ads;

import com.valtavo.ads.bean.AdObject;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 广告被选中的概率与广告的权重成正比
 */
public class WeightedAdSelector {

    /**
     * Keys are running totals of the weights; each ad owns the range above the previous key up to
     * its own. Weights 2, 3, 5 give keys 2, 5, 10.
     */
    private TreeMap<Double, AdObject> weightMap = new TreeMap<>();

    public WeightedAdSelector(List<AdObject> adObjects) {
        for (AdObject adObject : adObjects) {
            // Adds to the running total so far. A zero weight repeats the last key, which the
            // earlier ad keeps, so the zero-weight ad is never picked.
            double lastWeight = weightMap.size() == 0 ? 0 : weightMap.lastKey(); //统计前面多少个权重
            //权重相加
            double weight = adObject.getAdSourcesBean().getAdWeight() + lastWeight;
            if (!weightMap.containsKey(weight)) {
                weightMap.put(weight, adObject);
            }
        }
    }

    public AdObject pick() {
        if (weightMap.size() == 1) {
            return weightMap.get(weightMap.firstKey());
        } else if (weightMap.size() > 1) {
            // A uniform value in [0, total); with keys 2, 5, 10, a value of 4.1 falls under key 5
            // and picks the second ad.
            double randomTotalWeight = weightMap.lastKey() * Math.random();


            // The key equal to the value is left out, so a draw landing exactly on a boundary goes
            // to the next ad, never past the last key.
            SortedMap<Double, AdObject> tailMap = weightMap.tailMap(randomTotalWeight, false);
            return weightMap.get(tailMap.firstKey());
        }
        // Reached only when the list was empty.
        return null;
    }
}
