#!/usr/bin/env bash
# Does what Maven can't do by itself for this Android code, before the compile:
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class path by unpacking it into target/classes;
#  2. runs aapt over src/main/res and the AARs' res/ to make every R the code names, ButterKnife's R2,
#     and the resource package that Robolectric loads (target/robolectric/.../test_config.properties);
#  3. runs the ButterKnife and ARouter @Autowired processors over the classes whose bindings are not
#     committed (a javac -proc:only run of its own, so no committed binding is made a second time).
# Usage: tools/prepare.sh CLASSPATH PROCESSORPATH   (Maven's antrun passes both)
set -euo pipefail
cd "$(dirname "$0")/.."
CP="${1:-}"; PP="${2:-}"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# The packages whose R the code uses besides the app's own (once library modules of the app).
APP_R_PACKAGES="com.sytatia.shell3 com.oblelio.cvplayer com.oblelio.changingfaces com.tellenix.contract com.tellenix.ixbebex.push tellenix.bokecc.livereplay xzh.com.addresswheel_master"
R2_PACKAGES="com.sytatia.escode com.sytatia.shell3 tellenix.bokecc.livereplay"

# 1. AARs
mkdir -p $T/aar $T/classes
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  [ -f "$d/AndroidManifest.xml" ] || { mkdir -p "$d"; unzip -q -o "$f" -d "$d"; }
done
if [ ! -f $T/aar/.unpacked ]; then
  for j in $T/aar/*/classes.jar $T/aar/*/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $T/classes
  done
  touch $T/aar/.unpacked
fi

# 2. aapt
res_args=(-S src/main/res); packages="$(echo $APP_R_PACKAGES | tr ' ' ':')"
for d in $T/aar/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && packages="$packages:$p"
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r $T/robolectric/com/android/tools
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets") -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$packages" -F $T/resources.ap_
for p in $R2_PACKAGES; do
  dir=$T/generated-sources/r/${p//.//}
  sed -e 's/public final class R {/public final class R2 {/' "$dir/R.java" > "$dir/R2.java"
done
cat > $T/robolectric/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.sytatia.escode
PROPS

# 3. Bindings for the classes that use @BindView or ARouter's @Autowired and have none committed:
#    one javac -proc:only run per processor, each over the classes that lack that processor's output.
[ -n "$PP" ] || exit 0
excluded=$(sed -n 's:.*<exclude>\(.*\)</exclude>.*:src/main/java/\1:p' pom.xml)
rm -rf $T/generated-sources/bindings; mkdir -p $T/generated-sources/bindings $T/bindings-classes
# ButterKnife 8.8.1 reads javac's trees, which JDK 9+ keeps in the jdk.compiler module.
opens=(); for p in api code comp main model processing tree util; do opens+=(-J--add-opens=jdk.compiler/com.sun.tools.javac.$p=ALL-UNNAMED); done
process() { # $1 = annotation, $2 = suffix of the committed output, $3 = processor
  local list=$T/bindings-$(basename "$3").txt
  grep -rlE "$1" src/main/java --include=*.java | sort | while read -r f; do
    case "$f" in *_ViewBinding.java|*'$$ARouter$$Autowired.java') continue;; esac
    [ -f "${f%.java}$2.java" ] && continue
    for x in $excluded; do [[ "$f" == $x ]] && continue 2; done
    echo "$f"
  done > "$list"
  [ -s "$list" ] || return 0
  javac "${opens[@]}" -nowarn -encoding UTF-8 -proc:only -implicit:none -source 8 -target 8 \
    -processorpath "$PP" -processor "$3" -AAROUTER_MODULE_NAME=app -cp "$CP" \
    -sourcepath "src/main/java:stubs/java:$T/generated-sources/r" \
    -s $T/generated-sources/bindings -d $T/bindings-classes @"$list"
}
process '@BindView' _ViewBinding butterknife.compiler.ButterKnifeProcessor
process '@Autowired' '$$ARouter$$Autowired' com.alibaba.android.arouter.compiler.processor.AutowiredProcessor
