// Stand-in for the ads SDK's ad set-up configuration (no registry here serves the SDK; ad services
// are not rebuilt).
package com.google.android.gms.internal;

public class SetupConfiguration {
}
