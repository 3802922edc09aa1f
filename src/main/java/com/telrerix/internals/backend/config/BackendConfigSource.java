/*
 * Plugs the backend configuration into the generic BackendResourceSource by answering its
 * observeConfig hook with the LiveData that BackendConfigProvider.getConfig() returns.
 */
package com.telrerix.internals.backend.config;

import androidx.lifecycle.LiveData;

import com.telrerix.internals.backend.api.dao.BackendConfig;
import com.telrerix.internals.backend.repository.BackendResourceSource;
import com.telrerix.internals.tools.LoadResult;

public class BackendConfigSource
        extends BackendResourceSource<BackendConfig>
{
    @Override protected LiveData<LoadResult<BackendConfig>> observeConfig()
    {
        return BackendConfigProvider.getConfig(); }
}
