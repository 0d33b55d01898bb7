package com.zallebex.quran.page;

/** A source of the reading page's results (the type of its results cache). */
public interface PageDataSource {
}
