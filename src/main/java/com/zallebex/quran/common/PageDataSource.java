package com.zallebex.quran.common;

/** The result page's name for page.PageDataSource. */
public interface PageDataSource extends com.zallebex.quran.page.PageDataSource {
}
