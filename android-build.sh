#!/usr/bin/env bash
# Android build steps Maven has no plugin for here, run by maven-antrun-plugin:
#   main: unpack the support library AARs (copied to target/aar), put their classes on the class
#         path and make R and the resources package with Debian's aapt
#   test: the classes of the test AARs, Robolectric's resource config, and the self-signed
#         certificate of the stand-in server (stubs/host)
set -euo pipefail
cd "$(dirname "$0")"
T=target

if [ "$1" = main ]; then
    mkdir -p $T/aar-unpacked $T/classes $T/generated-sources/r
    res=()
    for aar in $T/aar/*.aar; do
        name=$(basename "$aar" .aar)
        case "$name" in androidx.test*) continue;; esac
        dest=$T/aar-unpacked/$name
        if [ ! -d "$dest" ]; then
            mkdir -p "$dest"
            unzip -q -o "$aar" -d "$dest"
            [ -f "$dest/classes.jar" ] && unzip -q -o "$dest/classes.jar" -d $T/classes
        fi
        [ -d "$dest/res" ] && res+=(-S "$dest/res")
    done
    aapt package -f -m --auto-add-overlay \
        -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
        -I /usr/share/android-framework-res/framework-res.apk \
        -J $T/generated-sources/r -F $T/resources.ap_ \
        --extra-packages android.support.v7.appcompat:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout:android.support.transition:android.support.v7.cardview:android.support.mediacompat
else
    mkdir -p $T/test-classes/com/android/tools
    for aar in $T/aar/androidx.test*.aar; do
        unzip -q -o -p "$aar" classes.jar > $T/test.jar
        unzip -q -o $T/test.jar -d $T/test-classes
    done
    rm -f $T/test.jar
    cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.example.mobiletracker
EOF
    if [ ! -f $T/stub-server.p12 ]; then
        keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
            -dname CN=stub-server -storetype PKCS12 -keystore $T/stub-server.p12 \
            -storepass changeit -keypass changeit \
            -ext SAN=dns:redirector.whosthat.mobi,dns:api.example,dns:mobileinfo.p.mashape.com,dns:localhost
    fi
fi
