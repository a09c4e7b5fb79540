#!/bin/sh
# Unpack AARs into the class output dirs and build Android resources with Debian's aapt (API 29).
# Run from the project base dir by maven-antrun-plugin in generate-sources.
set -eu
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.norvalio.smkpro
X=$T/aar-x
mkdir -p $X $T/classes $T/test-classes $T/generated-sources/r

# 1. unpack every AAR (main -> target/classes, test -> target/test-classes), once per AAR
unpack() { # $1 = aar, $2 = class output dir
  n=$(basename "$1" .aar); d=$X/$n
  [ -f "$d/.done" ] && return 0
  rm -rf "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    # keep META-INF/*.kotlin_module: kotlinc needs them to see top-level functions
    unzip -q -o "$j" -d "$2"
  done
  rm -rf "$2/META-INF/MANIFEST.MF" "$2/module-info.class" "$2/META-INF/versions"
  if [ -d "$d/res" ]; then
    # aapt 1 from Debian (API 29): drop android:lStar (API 31), rewrite aapt2's <id name=".."/> shorthand,
    # drop the format that aapt 1 refuses on android: attributes
    grep -rlZ -e 'android:lStar' -e '<id name=' -e '<attr format="[^"]*" name="android:' "$d/res" | xargs -0 -r sed -i -e '/<attr name="android:lStar"\/>/d' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/ android:lStar="[^"]*"//g' -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g'
    # aapt 1 needs @+id for an id that a layout names before it is declared
    grep -rlZ '"@id/' "$d/res"/layout* 2>/dev/null | xargs -0 -r sed -i 's/"@id\//"@+id\//g'
    # API 31 splash-screen theme attrs are not in that framework: drop the values-v31 files that set them
    grep -rlZ 'android:windowSplashScreen' "$d/res"/values-v31* 2>/dev/null | xargs -0 -r rm -f
  fi
  touch "$d/.done"
}
for a in $T/aar/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar-test/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes; done

# 2. resources: app res first (wins), then each library's res; R classes for libraries whose R.txt is not empty
S="-S src/main/res"; PKGS=""
for a in $T/aar/*.aar; do
  d=$X/$(basename "$a" .aar)
  [ -d "$d/res" ] && S="$S -S $d/res"
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    PKGS="$PKGS:$p"
  fi
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -I $FW -M src/main/AndroidManifest.xml $S \
  --extra-packages "${PKGS#:}" -J $T/generated-sources/r -F $T/resources.ap_
# that framework has no android:lStar (dropped above), but androidx.core reads
# R.styleable.ColorStateListItem_android_lStar when it inflates a colour state list: put the attr
# (android.R.attr.lStar of the SDK the tests run on) back into that styleable of each R, in its sorted place
for r in $(grep -rl 'int\[\] ColorStateListItem = {' $T/generated-sources/r); do
  awk -v L=0x01010647 '
    s == 1 && /};/ { gsub(/[ \t]/, "", v); n = split(v, a, ","); p = 0
      for (i = 1; i <= n; i++) if (a[i] < L) p = i
      o = p ? "" : L; for (i = 1; i <= n; i++) o = o (o == "" ? "" : ", ") a[i] (i == p ? ", " L : "")
      print "            " o; print
      print "        public static final int ColorStateListItem_android_lStar = " p ";"; s = 2; next }
    s == 1 { v = v $0; next }
    /int\[\] ColorStateListItem = \{/ { s = 1 }
    s == 2 && /int ColorStateListItem_[A-Za-z_]+ = [0-9]+;/ { split($0, f, "= "); if (f[2] + 0 >= p) sub(/= [0-9]+;/, "= " (f[2] + 1) ";") }
    { print }' "$r" > "$r.t" && mv "$r.t" "$r"
done

# 3. tell Robolectric where the binary resources are (read from the test class path)
mkdir -p $T/test-classes/com/android/tools
B=$(pwd); TA=$(cd $T && pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$TA/resources.ap_
android_custom_package=$APP_PKG
PROPS
