/*
 * Holds a list of block entries under block_list, which stays null until it is set; serializable
 * with a fixed version id.
 */
package com.ralrofen.melvafen.bean;

import java.io.Serializable;
import java.util.List;

public class BlocksBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<BlockListBean> block_list;

    public List<BlockListBean> getBlock_list() {
        return block_list;
    }

    public void setBlock_list(List<BlockListBean> block_list) {
        this.block_list = block_list;
    }
}
