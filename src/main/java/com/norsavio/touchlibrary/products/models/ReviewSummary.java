package com.norsavio.touchlibrary.products.models;

import java.util.List;

public class ReviewSummary {
    public double averageRating;
    public int count;
    public List<ProductReview> reviews;
}
