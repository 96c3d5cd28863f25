package com.norsavio.touchlibrary.products.models;

import java.io.Serializable;

public class ProductReview implements Serializable {
    public String productId;
    public int rating;
    public String comment;
    public String reviewer;
    public String date;
}
