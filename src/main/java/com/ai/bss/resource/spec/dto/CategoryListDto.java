/*
 * Tree node for the category tree. children starts as an empty list, so filling code can add to it
 * without a null check.
 */
package com.ai.bss.resource.spec.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 终端类型（产品分类）树的节点
 */
@Data
public class CategoryListDto {

    private Long categoryId;

    private String categoryName;

    private List<CategoryListDto> children = new ArrayList<>();
}
