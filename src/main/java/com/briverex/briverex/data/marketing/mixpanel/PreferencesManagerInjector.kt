/*
 * Resolves PreferencesManagerRepository from a Koin scope on demand. Each invoke() queries the
 * scope with the stored qualifier and parameters, so constructing this class does no lookup and
 * resolution failures appear only when it is invoked.
 */
package com.briverex.briverex.data.marketing.mixpanel

import com.briverex.briverex.data.local.prefs.PreferencesManagerRepository

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class PreferencesManagerInjector(private val scope: Scope, private val qualifier: Qualifier?,
                                 private val parameters: (() -> DefinitionParameters)?)
    : Function0<PreferencesManagerRepository> {
    override fun invoke(): PreferencesManagerRepository {
        return scope.get(PreferencesManagerRepository::class, qualifier, parameters)
    }
}
