/*
 * Toothpick module that binds the NabContactRepository interface to NabContactRepositoryImpl.
 */
package app.contacts4

import android.app.Application
import com.galvidex.contacts.database.provider.NabContactRepositoryImpl
import contacts.NabContactRepository
import toothpick.config.Module

internal class ContactsModule(private val application: Application) : Module() {

    /**
     * Runs at construction, so the binding exists before the module is installed.
     */
    init {
        this.bind(NabContactRepository::class.java)
            .to(NabContactRepositoryImpl::class.java)
    }
}
