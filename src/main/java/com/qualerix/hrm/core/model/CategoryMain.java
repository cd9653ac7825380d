package com.qualerix.hrm.core.model;

/**
 * One brand or model entry of the category lists; filled by Gson.
 */
public class CategoryMain {
}
