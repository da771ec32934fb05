/*
 * The four parts every channel supplies. TorsaTo delegates each of its public calls to one of
 * them.
 */
package com.torsato.base;

/**
 * 渠道工厂: TorsaTo loads com.torsato.channel.<name>.Factory by reflection and takes the channel's parts from it.
 */
public interface IFactoryBase {
    ILifecycleBase getLifecycle();

    IPayBase getPay();

    ISdkBase getSdk();

    IUserBase getUser();
}
