# Unpack the AARs in target/aar; compile res with aapt; put AAR classes, R classes
# and Robolectric's test_config.properties into target/classes. Skip if up to date.
set -e
T=target C=target/classes S= P=activity:main
F=$C/com/android/tools/test_config.properties
[ -f $F ] && [ -z "$(find pom.xml aar.sh src/main/AndroidManifest.xml src/main/res src/main/assets -newer $F)" ] && exit 0
rm -rf $C $T/test-classes; mkdir -p $C/com/android/tools $T/r
for a in $T/aar/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d; unzip -qo $d/classes.jar -d $C
  [ -d $d/res ] || continue
  S="$S -S $d/res" P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' $T/aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -J $T/r --extra-packages $P -F $T/resources.ap_
javac --release 17 -d $C $(find $T/r -name R.java)
echo android_resource_apk=$PWD/$T/resources.ap_ > $F
