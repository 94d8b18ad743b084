package com.draravan.app.datamodels;

/**
 * What one admin dashboard slide shows: a points total and a count. Either stays null when the
 * slide has no such value, and is then shown as 0.
 */
public class StatsData {

    private Long total;
    private Integer count;

    public Long getTotal() {
        return total;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
