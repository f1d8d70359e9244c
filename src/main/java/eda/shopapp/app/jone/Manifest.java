/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package eda.shopapp.app.jone;

public final class Manifest {
    public static final class permission{        
        public static final String C2D_MESSAGE="eda.shopapp.app.jone.permission.C2D_MESSAGE";
    }
}//正しいパッケージ名を指定
