#!/bin/bash
# Android's part of the build, run by Maven in generate-sources (there is no Android Gradle plugin here):
# unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes on the class
# paths, links the app's and the libraries' resources with Debian's aapt and writes R for the app and
# for each library package, then tells Robolectric where the resources are.
set -e
APP=com.alsatix.quickgstcalculator
T=target
for kind in main test; do
    out=$T/classes; [ $kind = test ] && out=$T/test-classes
    mkdir -p $out
    for aar in $T/aar/$kind/*.aar; do
        [ -f "$aar" ] || continue
        d=${aar%.aar}
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out
        done
    done
done

# aapt v1 can't read some of what newer library res say; rewrite it into the older forms.
find $T/aar/main/*/res -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
    -e 's#<dimen name="\([^"]*\)">\([^<]*%\)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
find $T/aar/main/*/res -name '*.xml' ! -path '*/values*' -exec sed -i 's/="@id\//="@+id\//g' {} +

libs=()
for res in $T/aar/main/*/res; do libs+=(-S "$res"); done
mkdir -p $T/generated-sources/r $T/android
aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 --target-sdk-version 30 \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${libs[@]}" -J $T/generated-sources/r -F $T/android/resources.ap_

# Library code reads its own package's R: give each library package an R whose classes extend the
# app's (static fields resolve through superclasses), so one set of ids serves all.
R=$T/generated-sources/r/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' $R
types=$(sed -n 's/.*public static class \([a-z_]*\).*/\1/p' $R)
for manifest in $T/aar/main/*/AndroidManifest.xml; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
    [ -z "$pkg" ] || [ "$pkg" = $APP ] && continue
    mkdir -p $T/generated-sources/r/${pkg//.//}
    {
        echo "package $pkg;"
        echo "public final class R {"
        for t in $types; do echo "    public static class $t extends $APP.R.$t {}"; done
        echo "}"
    } > $T/generated-sources/r/${pkg//.//}/R.java
done

config=$T/test-classes/com/android/tools
mkdir -p $config
{
    echo "android_resource_apk=$PWD/$T/android/resources.ap_"
    echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
    echo "android_custom_package=$APP"
} > $config/test_config.properties
