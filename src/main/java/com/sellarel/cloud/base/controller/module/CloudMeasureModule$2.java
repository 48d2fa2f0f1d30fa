/*
 * A package-private MeasureModule over CacheController in which every overridden member returns
 * null or 0, or does nothing. It therefore supplies no data provider, no specification, no
 * records, no share pages, no fragments and no navigation of its own.
 */
package com.sellarel.cloud.base.controller.module;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.controller.CacheController;
import com.sellarel.cloud.base.controller.module.c.MeasureFragmentProxy;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

/**
 * Declared final and without a public modifier, so it can only be referenced from within this
 * package.
 */
final class CloudMeasureModule$2 extends MeasureModule<CacheController<?, ?, ?>>
{

    @Override
    public final Class<?> makeDataProviderClass()
    {
        // Both data provider hooks return null, so the module names no provider class and no
        // provider tag.
        return null;
    }

    @Override
    public final String makeDataProviderTag()
    {
        return null;
    }

    @Override
    public final ModuleSpecification onMCloudDefSpecificationInited()
    {
        // Returns null rather than a default specification.
        return null;
    }

    @Override
    public final void onMCloudInfoInited()
    {
    }

    @Override
    public final Fragment obtainDataCenter()
    {
        return null;
    }

    @Override
    public final int getRecordStateResourceId(int i)
    {
        // Returns 0 for every state index, and the overload below returns 0 for every record, so
        // no resource id is ever supplied.
        return 0;
    }

    @Override
    public final int getRecordStateResourceId(BaseMeasureData basemeasuredata)
    {
        return 0;
    }

    @Override
    public final BaseMeasureData queryRecord(long l)
    {
        // Both record lookups return null whatever id or string is given, including queryRerord
        // below.
        return null;
    }

    @Override
    public final BaseMeasureData queryRerord(String s)
    {
        return null;
    }

    @Override
    public final CloudShareDialogPage createSingleDetailPage(Context context)
    {
        // Each of the share-page factories from here on returns null for any context.
        return null;
    }

    @Override
    public final CloudShareDialogPage createStatPage(Context context)
    {
        return null;
    }

    @Override
    public final CloudShareDialogPage createTablePage(Context context)
    {
        return null;
    }

    @Override
    public final CloudShareDialogPage createListPage(Context context)
    {
        return null;
    }

    @Override
    public final CloudShareDialogPage createDataDetailPage(Context context)
    {
        return null;
    }

    @Override
    public final CloudShareDialogPage createMonthlyDetailPage(Context context)
    {
        return null;
    }

    @Override
    public final CloudShareDialogPage createRecentlyDetailPage(Context context)
    {
        return null;
    }

    @Override
    public final void toSingleDetail(Context context, String s)
    {
    }

    @Override
    public final void toDataCenter(Context context)
    {
    }

    @Override
    public final Fragment obtainSingleDetail(String s)
    {
        return null;
    }

    @Override
    protected final CacheController<?, ?, ?> createCacheController()
    {
        // With no cache controller and no fragment proxy, this module has neither its own cache
        // nor its own fragments.
        return null;
    }

    @Override
    protected final MeasureFragmentProxy<?> setupMeasureFragmentProxy()
    {
        return null;
    }
}
