package com.draravan.app.custom.mentions2;

/**
 * Gets the text typed after '@' while a mention is being typed, and "" when that ends.
 */
public interface QueryListener {
    void onQueryReceived(String query);
}
