/*
 * Maps each PermissionType to a PermissionItem built from two ImageIds values, the type itself,
 * seven StringIds values and the caller's cancelable flag. Nothing is looked up at runtime: each
 * branch is a fixed set of resource ids, and only cancelable varies between calls.
 */
package permission2

import app.res.ImageIds
import app.res.StringIds
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionItem
import de.elmenex.messeapp.core.legacy.fragments.permission.model.PermissionType
import javax.inject.Inject

class PermissionItemFactory @Inject constructor() {

    /**
     * As an expression with no else branch, this when must cover every PermissionType, so a new
     * type needs its own branch here before the code compiles. Each call builds a new
     * PermissionItem.
     */
    fun createPermissionItem(permissionType: PermissionType, cancelable: Boolean): PermissionItem =
        when (permissionType) {

            // The argument order is the same in every branch: two images, the type, seven strings,
            // then cancelable; swapping positions changes which resource fills which slot.
            PermissionType.CAMERA_SELFIE -> PermissionItem(
                ImageIds.q2,
                ImageIds.r2,
                permissionType,
                StringIds.ma,
                StringIds.ja,
                StringIds.ia,
                StringIds.ga,
                StringIds.ha,
                StringIds.la,
                StringIds.ka,
                cancelable
            )

            PermissionType.CAMERA_SCAN -> PermissionItem(
                ImageIds.o2,
                ImageIds.p2,
                permissionType,
                StringIds.fa,
                StringIds.ca,
                StringIds.ba,
                StringIds.Z9,
                StringIds.aa,
                StringIds.ea,
                StringIds.da,
                cancelable
            )

            PermissionType.NOTIFICATION -> PermissionItem(
                ImageIds.w2,
                ImageIds.x2,
                permissionType,
                StringIds.Va,
                StringIds.Sa,
                StringIds.Pa,
                StringIds.Qa,
                StringIds.Ra,
                StringIds.Ua,
                StringIds.Ta,
                cancelable
            )

            // LOCATION_INDOOR and LOCATION_GPS share the same two images and differ only in their
            // seven strings.
            PermissionType.LOCATION_INDOOR -> PermissionItem(
                ImageIds.u2,
                ImageIds.v2,
                permissionType,
                StringIds.Ha,
                StringIds.Ea,
                StringIds.Ba,
                StringIds.Ca,
                StringIds.Da,
                StringIds.Ga,
                StringIds.Fa,
                cancelable
            )

            PermissionType.LOCATION_GPS -> PermissionItem(
                ImageIds.u2,
                ImageIds.v2,
                permissionType,
                StringIds.Aa,
                StringIds.xa,
                StringIds.ua,
                StringIds.va,
                StringIds.wa,
                StringIds.za,
                StringIds.ya,
                cancelable
            )

            PermissionType.BLUETOOTH -> PermissionItem(
                ImageIds.k2,
                ImageIds.l2,
                permissionType,
                StringIds.Q9,
                StringIds.N9,
                StringIds.K9,
                StringIds.L9,
                StringIds.M9,
                StringIds.P9,
                StringIds.O9,
                cancelable
            )

            PermissionType.CALENDAR -> PermissionItem(
                ImageIds.m2,
                ImageIds.n2,
                permissionType,
                StringIds.Y9,
                StringIds.V9,
                StringIds.S9,
                StringIds.T9,
                StringIds.U9,
                StringIds.X9,
                StringIds.W9,
                cancelable
            )

            // CONTACT and NETWORKING_CONTACT share their images; only the strings tell them apart.
            PermissionType.CONTACT -> PermissionItem(
                ImageIds.s2,
                ImageIds.t2,
                permissionType,
                StringIds.ta,
                StringIds.qa,
                StringIds.na,
                StringIds.oa,
                StringIds.pa,
                StringIds.sa,
                StringIds.ra,
                cancelable
            )

            PermissionType.NETWORKING_CONTACT -> PermissionItem(
                ImageIds.s2,
                ImageIds.t2,
                permissionType,
                StringIds.Oa,
                StringIds.La,
                StringIds.Ia,
                StringIds.Ja,
                StringIds.Ka,
                StringIds.Na,
                StringIds.Ma,
                cancelable
            )

            // READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE also share one image pair with
            // separate strings.
            PermissionType.READ_EXTERNAL_STORAGE -> PermissionItem(
                ImageIds.y2,
                ImageIds.z2,
                permissionType,
                StringIds.cb,
                StringIds.Za,
                StringIds.Ya,
                StringIds.Wa,
                StringIds.Xa,
                StringIds.bb,
                StringIds.ab,
                cancelable
            )

            PermissionType.WRITE_EXTERNAL_STORAGE -> PermissionItem(
                ImageIds.y2,
                ImageIds.z2,
                permissionType,
                StringIds.jb,
                StringIds.gb,
                StringIds.fb,
                StringIds.db,
                StringIds.eb,
                StringIds.ib,
                StringIds.hb,
                cancelable
            )
        }

}
