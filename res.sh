# Run by the build: puts the AARs' classes in target/classes, makes R and the resource apk with aapt.
set -e
t=$PWD/target; rm -rf $t/aar; mkdir -p $t/r $t/aar $t/classes/com/android/tools
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename $a .aar); unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
  [ -d $d/res ] || continue
  grep -rl '<id name=' $d/res | xargs -r sed -i 's/<id name=/<item type="id" name=/'
  S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/resources.ap_
echo android_resource_apk=$t/resources.ap_ > $t/classes/com/android/tools/test_config.properties
