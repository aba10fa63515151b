package com.pelvatro.dataModels;

import java.util.List;

/**
 * The result of one deep search: done is "Yes" once the list is complete.
 */
public class DeepSearch {

    public String done;
    public List<DeepSearchModel> deepSearchModelList;

    public DeepSearch(String done, List<DeepSearchModel> deepSearchModelList) {
        this.done = done;
        this.deepSearchModelList = deepSearchModelList;
    }
}
