/*
 * Supplies the framework with this channel's lifecycle, pay, SDK and user handlers by delegating
 * each getter to that class's static getInstance. For Lifecycle and Pay, that is one lazily
 * created instance shared by every caller.
 */
package com.torsato.channel.huawei;

import com.torsato.base.IFactoryBase;
import com.torsato.base.ILifecycleBase;
import com.torsato.base.IPayBase;
import com.torsato.base.ISdkBase;
import com.torsato.base.IUserBase;

public class Factory implements IFactoryBase
{
    public Factory()
    {
    }

    @Override
    public ILifecycleBase getLifecycle()
    {
        return Lifecycle.getInstance();
    }

    @Override
    public IPayBase getPay()
    {
        return Pay.getInstance();
    }

    @Override
    public ISdkBase getSdk()
    {
        return Sdk.getInstance();
    }

    @Override
    public IUserBase getUser()
    {
        return User.getInstance();
    }
}
